/*
 * Runs a batch of boolean-returning save steps inside one Spring transaction, in the collection's
 * iteration order, and stops at the first step that returns false by throwing
 * ReceiptRuntimeException.
 */
package com.calnelor.adapter.component.handler;

import com.calnelor.receipt.exception.ReceiptRuntimeException;

import java.util.Collection;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class TransactionalHandler {

  private static final Logger log = LoggerFactory.getLogger(TransactionalHandler.class);

  @Transactional
  public void execute(Collection<Supplier<Boolean>> suppliers) {
    suppliers.forEach(
        x -> {
          // A false result skips the remaining steps, and the unchecked exception makes Spring
          // roll the transaction back.
          if (!x.get()) {
            log.info("批量保存失败:{}", x.getClass());
            throw new ReceiptRuntimeException("批量保存失败");
          }
        });
  }
}
