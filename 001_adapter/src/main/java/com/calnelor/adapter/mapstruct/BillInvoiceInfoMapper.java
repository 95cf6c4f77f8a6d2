/*
 * MapStruct contract that converts blue-invoice info both ways between the bill client's
 * BillCountRequest.BlueInvoiceInfo and the receipt-side ReceiptBlueInvoiceInfo.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillCountRequest;
import com.calnelor.receipt.vo.ReceiptBlueInvoiceInfo;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface BillInvoiceInfoMapper {

    /**
     * The two directions mirror each other: the single-item methods copy the same fields, and the
     * list methods apply them element by element.
     */
    ReceiptBlueInvoiceInfo toReceiptBlueInvoiceInfo(BillCountRequest.BlueInvoiceInfo invoiceInfo);

    List<ReceiptBlueInvoiceInfo> toReceiptBlueInvoiceInfos(List<BillCountRequest.BlueInvoiceInfo> invoiceInfos);

    BillCountRequest.BlueInvoiceInfo toBlueInvoiceInfo(ReceiptBlueInvoiceInfo receiptBlueInvoiceInfo);

    List<BillCountRequest.BlueInvoiceInfo> toBlueInvoiceInfos(List<ReceiptBlueInvoiceInfo> receiptBlueInvoiceInfos);

}
