// Stand-in for the host framework's adapter contract.
package com.calnelor.adapter.core.component;

public interface IAdapter<P, R> {

    R process(P param);

    String adapterName();
}
