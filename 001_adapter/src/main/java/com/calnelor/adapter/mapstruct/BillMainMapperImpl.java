/*
 * Converts client bill headers into receipt update objects, and page counts into client page
 * summaries, as a Spring component with no fields. map copies the seller, purchaser and invoice
 * fields and then calls serializeBillItemExt. That hook calls billItemMapToExt on the same bill to
 * build the extendJson map. mapList repeats map over a list, and convert copies the count totals,
 * renaming the pending amounts.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.phoenix.bill.client.model.BillPageCountResult;
import com.calnelor.receipt.vo.BillMainCount;
import com.calnelor.receipt.vo.BillMainExt;
import com.calnelor.receipt.vo.BillUpdateMain;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BillMainMapperImpl implements BillMainMapper {

    @Override
    public BillUpdateMain map(BillMain billMain) {
        // Null yields null, so the extendJson hook below only ever runs with a non-null bill.
        if ( billMain == null ) {
            return null;
        }

        BillUpdateMain billUpdateMain = new BillUpdateMain();

        billUpdateMain.setSellerNo( billMain.getSellerNo() );
        billUpdateMain.setSellerName( billMain.getSellerName() );
        billUpdateMain.setSellerTaxNo( billMain.getSellerTaxNo() );
        billUpdateMain.setSellerTel( billMain.getSellerTel() );
        billUpdateMain.setSellerAddress( billMain.getSellerAddress() );
        billUpdateMain.setSellerBankName( billMain.getSellerBankName() );
        billUpdateMain.setSellerBankAccount( billMain.getSellerBankAccount() );
        billUpdateMain.setPurchaserId( billMain.getPurchaserId() );
        billUpdateMain.setPurchaserNo( billMain.getPurchaserNo() );
        billUpdateMain.setPurchaserName( billMain.getPurchaserName() );
        billUpdateMain.setPurchaserTaxNo( billMain.getPurchaserTaxNo() );
        billUpdateMain.setPurchaserTel( billMain.getPurchaserTel() );
        billUpdateMain.setPurchaserAddress( billMain.getPurchaserAddress() );
        billUpdateMain.setPurchaserBankName( billMain.getPurchaserBankName() );
        billUpdateMain.setPurchaserBankAccount( billMain.getPurchaserBankAccount() );
        billUpdateMain.setInvoiceType( billMain.getInvoiceType() );
        billUpdateMain.setOriginInvoiceNo( billMain.getOriginInvoiceNo() );
        billUpdateMain.setOriginInvoiceCode( billMain.getOriginInvoiceCode() );
        billUpdateMain.setOriginInvoiceType( billMain.getOriginInvoiceType() );
        billUpdateMain.setOriginPaperDrawDate( billMain.getOriginPaperDrawDate() );
        billUpdateMain.setRedNotification( billMain.getRedNotification() );
        billUpdateMain.setCheckerName( billMain.getCheckerName() );
        billUpdateMain.setCashierName( billMain.getCashierName() );
        billUpdateMain.setInvoicerName( billMain.getInvoicerName() );
        billUpdateMain.setReceiveUserEmail( billMain.getReceiveUserEmail() );
        billUpdateMain.setReceiveUserTel( billMain.getReceiveUserTel() );
        billUpdateMain.setRemark( billMain.getRemark() );
        billUpdateMain.setTaxInvoiceSource( billMain.getTaxInvoiceSource() );
        // Builds extendJson last from the addressee, logistics and twenty-five ext fields, none of
        // which this method copies directly. Those values reach the update object only through
        // that map.
        serializeBillItemExt( billMain, billUpdateMain );

        return billUpdateMain;
    }

    @Override
    public List<BillUpdateMain> mapList(List<BillMain> billMains) {
        if ( billMains == null ) {
            return null;
        }

        // The list is presized and filled in input order. A null element maps to a null entry, a
        // null list to null, and an empty list to an empty list.
        List<BillUpdateMain> list = new ArrayList<BillUpdateMain>( billMains.size() );
        for ( BillMain billMain : billMains ) {
            list.add( map( billMain ) );
        }

        return list;
    }

    @Override
    public BillMainExt billItemMapToExt(BillMain billMain) {
        // Returns null for a null bill. When reached through map, the bill has already been
        // checked, so the hook always receives an object.
        if ( billMain == null ) {
            return null;
        }

        // Only the fields set here feed the extendJson map that the hook builds.
        BillMainExt billMainExt = new BillMainExt();

        billMainExt.setAddressee( billMain.getAddressee() );
        billMainExt.setAddresseeTel( billMain.getAddresseeTel() );
        billMainExt.setAddresseeProvince( billMain.getAddresseeProvince() );
        billMainExt.setAddresseeCity( billMain.getAddresseeCity() );
        billMainExt.setAddresseeCounty( billMain.getAddresseeCounty() );
        billMainExt.setLogisticRemark( billMain.getLogisticRemark() );
        billMainExt.setExt1( billMain.getExt1() );
        billMainExt.setExt2( billMain.getExt2() );
        billMainExt.setExt3( billMain.getExt3() );
        billMainExt.setExt4( billMain.getExt4() );
        billMainExt.setExt5( billMain.getExt5() );
        billMainExt.setExt6( billMain.getExt6() );
        billMainExt.setExt7( billMain.getExt7() );
        billMainExt.setExt8( billMain.getExt8() );
        billMainExt.setExt9( billMain.getExt9() );
        billMainExt.setExt10( billMain.getExt10() );
        billMainExt.setExt11( billMain.getExt11() );
        billMainExt.setExt12( billMain.getExt12() );
        billMainExt.setExt13( billMain.getExt13() );
        billMainExt.setExt14( billMain.getExt14() );
        billMainExt.setExt15( billMain.getExt15() );
        billMainExt.setExt16( billMain.getExt16() );
        billMainExt.setExt17( billMain.getExt17() );
        billMainExt.setExt18( billMain.getExt18() );
        billMainExt.setExt19( billMain.getExt19() );
        billMainExt.setExt20( billMain.getExt20() );
        billMainExt.setExt21( billMain.getExt21() );
        billMainExt.setExt22( billMain.getExt22() );
        billMainExt.setExt23( billMain.getExt23() );
        billMainExt.setExt24( billMain.getExt24() );
        billMainExt.setExt25( billMain.getExt25() );

        return billMainExt;
    }

    @Override
    public BillPageCountResult convert(BillMainCount billMainCount) {
        // A null count yields null rather than a summary of zeros.
        if ( billMainCount == null ) {
            return null;
        }

        // The two pending amounts are renamed to the unMake totals. The other seven values copy
        // across under the same names, with no null checks.
        BillPageCountResult billPageCountResult = new BillPageCountResult();

        billPageCountResult.setUnMakeAmountWithTaxTotal( billMainCount.getPendingAmount() );
        billPageCountResult.setUnMakeAmountWithoutTaxTotal( billMainCount.getPendingAmountOut() );
        billPageCountResult.setTotal( billMainCount.getTotal() );
        billPageCountResult.setTotalAmountWithTax( billMainCount.getTotalAmountWithTax() );
        billPageCountResult.setTotalAmountWithoutTax( billMainCount.getTotalAmountWithoutTax() );
        billPageCountResult.setTotalDetailsCount( billMainCount.getTotalDetailsCount() );
        billPageCountResult.setTotalBillCount( billMainCount.getTotalBillCount() );
        billPageCountResult.setDiscountWithTaxTotal( billMainCount.getDiscountWithTaxTotal() );
        billPageCountResult.setDiscountWithoutTaxTotal( billMainCount.getDiscountWithoutTaxTotal() );

        return billPageCountResult;
    }
}
