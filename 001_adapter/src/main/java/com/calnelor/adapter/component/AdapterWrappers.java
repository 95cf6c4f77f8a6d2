/*
 * Two @ReceiptAdapter-marked wrap overloads apply the passed BiFunction or Function to the given
 * arguments and return whatever it returns.
 */
package com.calnelor.adapter.component;

import com.calnelor.adapter.annotation.ReceiptAdapter;

import java.util.function.BiFunction;
import java.util.function.Function;

public class AdapterWrappers {

    @ReceiptAdapter
    public Object wrap(BiFunction<Object, Object, Object> biFunction, Object o1, Object o2){

        return biFunction.apply(o1, o2);
    }

    @ReceiptAdapter
    public Object wrap(String adapterName, Function<Object, Object> function, Object o){

        return function.apply(o);
    }

}
