/*
 * Builds records that link one invoice to a set of bills, and passes such records on for saving.
 * createVo looks up the bills by id through the bill main client in chunks. It copies each
 * returned bill's number, id and three amounts, together with the shared invoice id, code and
 * number, into a BillMatchInvoiceVo marked as matched. saveBillMatchInvoice hands a list of these
 * records to the bill operation adapter service. The two methods share no state, so the caller
 * chooses when to save.
 */
package com.calnelor.adapter.component;

import com.google.common.collect.Lists;
import com.calnelor.adapter.core.client.BillMainClient;
import com.calnelor.phoenix.bill.client.api.adapter.BillOperationAdapterService;
import com.calnelor.phoenix.bill.client.api.adapter.model.BillMatchInvoiceVo;
import com.calnelor.phoenix.bill.client.model.BillInvoiceStatus;
import com.calnelor.receipt.vo.BillMain;
import com.calnelor.receipt.vo.request.BillMainQueryRequest;
import com.calnelor.receipt.vo.response.Response;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BillMatchInvoiceComponent {

    @Autowired
    private BillMainClient mainClient;

    @Autowired
    private BillOperationAdapterService operationAdapterService;

    /**
     * @param billIds       单据id列表
     * @param invoiceId     发票id
     * @param invoiceNo     发票号码
     * @param invoiceCode   发票代码
     * @param invoiceOrigin 发票来源
     * @param tenantId      租户id
     * @return 发票与单据对应实体列表
     */
    public List<BillMatchInvoiceVo> createVo(final List<Long> billIds, final Long invoiceId, final String invoiceNo, final String invoiceCode, Integer invoiceOrigin, final String tenantId) {

        List<BillMatchInvoiceVo> matchInvoiceVos = Lists.newArrayList();

        // A null or empty id list skips every query, and the method returns an empty list.
        if (!CollectionUtils.isEmpty(billIds)) {

            // Ids are queried in chunks of at most 2000. For example, 4500 ids give three queries
            // of 2000, 2000 and 500. Lists.partition returns views of billIds, so that list must
            // not change while the loop runs.
            List<List<Long>> lists = Lists.partition(billIds, 2000);
            for (List<Long> list : lists) {

                BillMainQueryRequest request = new BillMainQueryRequest();
                request.setBillIds(list);

                Response<List<BillMain>> response = mainClient.queryBills(tenantId, request);
                List<BillMain> result = response.getResult();

                // A chunk with no matching bills adds nothing. Ids that match no bill get no
                // record, so the result can be shorter than billIds.
                if (!CollectionUtils.isEmpty(result)) {

                    matchInvoiceVos.addAll(result.stream().map(bill -> {
                        BillMatchInvoiceVo matchInvoiceVo = new BillMatchInvoiceVo();
                        matchInvoiceVo.setInvoiceId(invoiceId);
                        matchInvoiceVo.setInvoiceCode(invoiceCode);
                        matchInvoiceVo.setInvoiceNo(invoiceNo);
                        matchInvoiceVo.setSalesbillNo(bill.getBillNo());
                        matchInvoiceVo.setAmountWithoutTax(bill.getAmountWithoutTax());
                        matchInvoiceVo.setAmountWithTax(bill.getAmountWithTax());
                        matchInvoiceVo.setTaxAmount(bill.getTaxAmount());
                        matchInvoiceVo.setSalesbillId(bill.getId());
                        // invoiceOrigin is stored as the operation type, and every record gets the
                        // MatchedBill status.
                        matchInvoiceVo.setOpType(invoiceOrigin);
                        matchInvoiceVo.setStatus(BillInvoiceStatus.MatchedBill.value());
                        return matchInvoiceVo;
                    }).collect(Collectors.toList()));
                }
            }

        }

        return matchInvoiceVos;
    }


    public void saveBillMatchInvoice(final List<BillMatchInvoiceVo> matchInvoiceVos) {

        operationAdapterService.saveBillMatchInvoice(matchInvoiceVos);
    }

}
