// Stand-in for the invoice transfer library's conversion of tax policy text to e-invoice preferential info.
package com.calnelor.invoice.transfer;

import com.calnelor.invoice.transfer.enums.ImmediateCAndREnum;
import com.calnelor.invoice.transfer.enums.TaxPreConEnum;

import java.math.BigDecimal;
import java.util.Optional;

import org.javatuples.Pair;

public final class TransferHelper {

    private TransferHelper() {
    }

    public static Optional<Pair<TaxPreConEnum, ImmediateCAndREnum>> transferEInvoicePreInfo(String taxPreCon, BigDecimal taxRate) {
        String text = taxPreCon == null ? "" : taxPreCon.trim();
        boolean zeroRate = taxRate != null && taxRate.signum() == 0;
        if (text.isEmpty()) {
            if (zeroRate) {
                return Optional.empty();
            }
            return Optional.of(Pair.with(TaxPreConEnum.NONE, (ImmediateCAndREnum) null));
        }
        TaxPreConEnum matched = null;
        for (TaxPreConEnum candidate : TaxPreConEnum.values()) {
            String candidateText = candidate.getTaxPreCon();
            if (!candidateText.isEmpty() && text.contains(candidateText)
                    && (matched == null || candidateText.length() > matched.getTaxPreCon().length())) {
                matched = candidate;
            }
        }
        if (matched == null || matched.getZeroTaxCode().isEmpty() == zeroRate) {
            return Optional.empty();
        }
        ImmediateCAndREnum immediate = null;
        if (text.contains(TaxPreConEnum.IMMEDIATE_REFUND.getTaxPreCon())) {
            for (ImmediateCAndREnum candidate : ImmediateCAndREnum.values()) {
                if (text.contains(candidate.getDesc())
                        && (immediate == null || candidate.getDesc().length() > immediate.getDesc().length())) {
                    immediate = candidate;
                }
            }
        }
        return Optional.of(Pair.with(matched, immediate));
    }
}
