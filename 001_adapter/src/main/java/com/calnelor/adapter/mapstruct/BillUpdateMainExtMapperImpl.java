/*
 * Copies the twenty-five numbered extension fields of a client BillMain into a new
 * BillMainUpdateExt, as a Spring component. The bill header carries ext1 through ext25, five more
 * than the item-level update mapper handles. Each field is copied under the same number, and
 * nothing else from BillMain is carried.
 */
package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillMain;
import com.calnelor.receipt.vo.BillMainUpdateExt;

import org.springframework.stereotype.Component;

@Component
public class BillUpdateMainExtMapperImpl implements BillUpdateMainExtMapper {

    @Override
    public BillMainUpdateExt map(BillMain billMain) {
        // A null bill header returns null, so callers need a null check before reading the ext
        // fields.
        if ( billMain == null ) {
            return null;
        }

        // A fresh object is built on each call, and nothing is cached or shared between calls.
        BillMainUpdateExt billMainUpdateExt = new BillMainUpdateExt();

        // Values pass through unchanged, nulls included, with no trimming or defaulting.
        billMainUpdateExt.setExt1( billMain.getExt1() );
        billMainUpdateExt.setExt2( billMain.getExt2() );
        billMainUpdateExt.setExt3( billMain.getExt3() );
        billMainUpdateExt.setExt4( billMain.getExt4() );
        billMainUpdateExt.setExt5( billMain.getExt5() );
        billMainUpdateExt.setExt6( billMain.getExt6() );
        billMainUpdateExt.setExt7( billMain.getExt7() );
        billMainUpdateExt.setExt8( billMain.getExt8() );
        billMainUpdateExt.setExt9( billMain.getExt9() );
        billMainUpdateExt.setExt10( billMain.getExt10() );
        billMainUpdateExt.setExt11( billMain.getExt11() );
        billMainUpdateExt.setExt12( billMain.getExt12() );
        billMainUpdateExt.setExt13( billMain.getExt13() );
        billMainUpdateExt.setExt14( billMain.getExt14() );
        billMainUpdateExt.setExt15( billMain.getExt15() );
        billMainUpdateExt.setExt16( billMain.getExt16() );
        billMainUpdateExt.setExt17( billMain.getExt17() );
        billMainUpdateExt.setExt18( billMain.getExt18() );
        billMainUpdateExt.setExt19( billMain.getExt19() );
        billMainUpdateExt.setExt20( billMain.getExt20() );
        billMainUpdateExt.setExt21( billMain.getExt21() );
        billMainUpdateExt.setExt22( billMain.getExt22() );
        billMainUpdateExt.setExt23( billMain.getExt23() );
        billMainUpdateExt.setExt24( billMain.getExt24() );
        // ext25 is the last field copied, so adding an extension field to both types means adding
        // a setter line here.
        billMainUpdateExt.setExt25( billMain.getExt25() );

        return billMainUpdateExt;
    }
}
