/*
 * Reroutes calls to methods annotated with ReceiptAdapter to a registered adapter instead of the
 * method body, for configured tenants only. Around each such call it reads the current user, and
 * for any other tenant it just proceeds. For a routed tenant it packs the method's arguments into
 * a name-to-value map with the tenant id. It then picks an adapter from the registry by the
 * annotation's adapterName, or else by the method name, and returns that adapter's result.
 */
package com.calnelor.adapter.aop;

import com.google.common.collect.Maps;
import com.calnelor.adapter.annotation.ReceiptAdapter;
import com.calnelor.adapter.core.component.IAdapter;
import com.calnelor.adapter.core.processor.AdapterParams;
import com.calnelor.adapter.core.processor.AdapterRegistry;
import com.calnelor.xplatframework.apimodel.UserInfo;
import com.calnelor.xplatframework.exception.ParameterInvalidException;
import com.calnelor.xplatframework.spring.domain.UserInfoHolder;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
@Component
public class BillAllQueryAdapterAop {
    private static final Logger log = LoggerFactory.getLogger(BillAllQueryAdapterAop.class);
    private UserInfoHolder<UserInfo> userInfoHolder;

    /**
     * Tenant (group) ids whose annotated calls go to adapters; a call is routed only when the
     * user's group id is in this list.
     */
    @Value("${router.service.tenantId:}")
    private List<Long> routerTenantIds;

    @Autowired
    private AdapterRegistry adaptorRegistry;

    @Autowired
    public BillAllQueryAdapterAop(UserInfoHolder<UserInfo> userInfoHolder) {
        this.userInfoHolder = userInfoHolder;
    }

    @Pointcut("@annotation(com.calnelor.adapter.annotation.ReceiptAdapter)")
    public void pointcut() {
    }

    @Around("pointcut()")
    public Object point(ProceedingJoinPoint joinPoint) throws Throwable {
        UserInfo userInfo = userInfoHolder.get();
        log.info("userInfo:{}",userInfo);
        // With no user bound, or a tenant outside the list, the original method runs and its
        // result is returned unchanged.
        if (Objects.isNull(userInfo) || !routerTenantIds.contains(userInfo.getGroupId())){
            return joinPoint.proceed();
        }
        // The request is used only to log its URI, and this cast expects the call to run within a
        // servlet request.
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = requestAttributes.getRequest();
        String requestURI = request.getRequestURI();
        MethodSignature signature = (MethodSignature)joinPoint.getSignature();
        log.info("requestUrl:{},method:{}",requestURI,signature.getMethod().getName());
        Method method = signature.getMethod();
        ReceiptAdapter annotation = method.getAnnotation(ReceiptAdapter.class);
        Map<String, Object> paramMap = Maps.newHashMap();
        Parameter[] parameters = method.getParameters();
        Object[] args = joinPoint.getArgs();
        // Pairs each reflected parameter name with the argument at the same index, e.g.
        // query(String code, Long id) called with ("A1", 7) gives {code=A1, id=7}; names match the
        // source only when compiled with -parameters, else they are arg0, arg1.
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            String name = parameter.getName();
            paramMap.put(name, args[i]);
        }
        log.info("paramMap:{}",paramMap);
        // The map is empty only when the intercepted method takes no parameters, so such methods
        // are rejected for routed tenants.
        if(CollectionUtils.isEmpty(paramMap)){
            throw new ParameterInvalidException("请求参数不能为空!");
        }
        AdapterParams adapterParams = new AdapterParams();
        adapterParams.setParams(paramMap);
        // Group id 1001 becomes tenant id "1001".
        adapterParams.setTenantId(String.valueOf(userInfo.getGroupId()));
        IAdapter adapter = null;
        //优先选用注解属性,若无则使用方法名
        if(StringUtils.isNotEmpty(annotation.adapterName())){
            adapter = adaptorRegistry.getAdapter(annotation.adapterName());
        }else {
            adapter = adaptorRegistry.getAdapter(method.getName());
        }
        // Reached when the registry holds nothing under the chosen key.
        if(Objects.isNull(adapter)){
            throw new ClassNotFoundException("获取Bean类型失败,请检查是否已添加方法("+method.getName()+"())的实现!");
        }
        // The original method body is not invoked on this path; the adapter's return value becomes
        // the call's result.
        return adapter.process(adapterParams);
    }
}
