/*
 * Implements BillInvoiceInfoMapper with two mirrored pairs of methods. Each single-item method
 * copies originInvoiceNo, originInvoiceCode and count into a new object of the other type. Each
 * list method applies its single-item method once per element, keeping order and size. Null input,
 * whether a single item or a whole list, returns null, and null elements inside a list stay null.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillCountRequest;
import com.calnelor.receipt.vo.ReceiptBlueInvoiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BillInvoiceInfoMapperImpl implements BillInvoiceInfoMapper {

    @Override
    public ReceiptBlueInvoiceInfo toReceiptBlueInvoiceInfo(BillCountRequest.BlueInvoiceInfo invoiceInfo) {
        // A null single item maps to null, and the list loop keeps it as a null entry.
        if ( invoiceInfo == null ) {
            return null;
        }

        ReceiptBlueInvoiceInfo receiptBlueInvoiceInfo = new ReceiptBlueInvoiceInfo();

        // Only these three fields are copied. Any other property of either type stays at its
        // default.
        receiptBlueInvoiceInfo.setOriginInvoiceNo( invoiceInfo.getOriginInvoiceNo() );
        receiptBlueInvoiceInfo.setOriginInvoiceCode( invoiceInfo.getOriginInvoiceCode() );
        receiptBlueInvoiceInfo.setCount( invoiceInfo.getCount() );

        return receiptBlueInvoiceInfo;
    }

    @Override
    public List<ReceiptBlueInvoiceInfo> toReceiptBlueInvoiceInfos(List<BillCountRequest.BlueInvoiceInfo> invoiceInfos) {
        if ( invoiceInfos == null ) {
            return null;
        }

        // The list is pre-sized to the input size. Mapping a list of two items gives a list of two
        // in the same order.
        List<ReceiptBlueInvoiceInfo> list = new ArrayList<ReceiptBlueInvoiceInfo>( invoiceInfos.size() );
        for ( BillCountRequest.BlueInvoiceInfo blueInvoiceInfo : invoiceInfos ) {
            list.add( toReceiptBlueInvoiceInfo( blueInvoiceInfo ) );
        }

        return list;
    }

    @Override
    public BillCountRequest.BlueInvoiceInfo toBlueInvoiceInfo(ReceiptBlueInvoiceInfo receiptBlueInvoiceInfo) {
        if ( receiptBlueInvoiceInfo == null ) {
            return null;
        }

        // The reverse direction builds a new nested BlueInvoiceInfo and copies the same three
        // fields back.
        BillCountRequest.BlueInvoiceInfo blueInvoiceInfo = new BillCountRequest.BlueInvoiceInfo();

        blueInvoiceInfo.setOriginInvoiceNo( receiptBlueInvoiceInfo.getOriginInvoiceNo() );
        blueInvoiceInfo.setOriginInvoiceCode( receiptBlueInvoiceInfo.getOriginInvoiceCode() );
        blueInvoiceInfo.setCount( receiptBlueInvoiceInfo.getCount() );

        return blueInvoiceInfo;
    }

    @Override
    public List<BillCountRequest.BlueInvoiceInfo> toBlueInvoiceInfos(List<ReceiptBlueInvoiceInfo> receiptBlueInvoiceInfos) {
        if ( receiptBlueInvoiceInfos == null ) {
            return null;
        }

        List<BillCountRequest.BlueInvoiceInfo> list = new ArrayList<BillCountRequest.BlueInvoiceInfo>( receiptBlueInvoiceInfos.size() );
        for ( ReceiptBlueInvoiceInfo receiptBlueInvoiceInfo : receiptBlueInvoiceInfos ) {
            list.add( toBlueInvoiceInfo( receiptBlueInvoiceInfo ) );
        }

        return list;
    }
}
