/*
 * Ties a source and sink to an exchange; close calls the exchange's a method with -1 and both
 * flags true.
 */
package li;

public final class ExchangeSource extends ti.a_2.f_2 {
  public final c_2 exchange;

  public ExchangeSource(ui.e_2 source, ui.d_2 sink, c_2 exchange) {
    super(true, source, sink);
    this.exchange = exchange;
  }

  @Override public void close() {
    exchange.a(-1L, true, true, null);
  }
}
