package com.calnelor.adapter.mapstruct;

import com.calnelor.phoenix.bill.client.model.BillItem;
import com.calnelor.receipt.vo.BillItemUpdateExt;

import org.springframework.stereotype.Component;

@Component
public class BillUpdateItemExtMapperImpl implements BillUpdateItemExtMapper {

    @Override
    public BillItemUpdateExt map(BillItem billMain) {
        // Null input yields null, so callers must check before use.
        if ( billMain == null ) {
            return null;
        }

        BillItemUpdateExt billItemUpdateExt = new BillItemUpdateExt();

        // Only ext1 to ext20 are copied; every other item field stays unset on the result.
        billItemUpdateExt.setExt1( billMain.getExt1() );
        billItemUpdateExt.setExt2( billMain.getExt2() );
        billItemUpdateExt.setExt3( billMain.getExt3() );
        billItemUpdateExt.setExt4( billMain.getExt4() );
        billItemUpdateExt.setExt5( billMain.getExt5() );
        billItemUpdateExt.setExt6( billMain.getExt6() );
        billItemUpdateExt.setExt7( billMain.getExt7() );
        billItemUpdateExt.setExt8( billMain.getExt8() );
        billItemUpdateExt.setExt9( billMain.getExt9() );
        billItemUpdateExt.setExt10( billMain.getExt10() );
        billItemUpdateExt.setExt11( billMain.getExt11() );
        billItemUpdateExt.setExt12( billMain.getExt12() );
        billItemUpdateExt.setExt13( billMain.getExt13() );
        billItemUpdateExt.setExt14( billMain.getExt14() );
        billItemUpdateExt.setExt15( billMain.getExt15() );
        billItemUpdateExt.setExt16( billMain.getExt16() );
        billItemUpdateExt.setExt17( billMain.getExt17() );
        billItemUpdateExt.setExt18( billMain.getExt18() );
        billItemUpdateExt.setExt19( billMain.getExt19() );
        billItemUpdateExt.setExt20( billMain.getExt20() );

        return billItemUpdateExt;
    }
}
