package app.oblanex;

import common.ValueProvider;

/**
 * A provider that wraps the {@link RawResult} it gets from the provider it is initialized with
 * into a {@link ConvertedResult}.
 */
public final class ConvertingProvider implements ValueProvider {
  public final ValueProvider provider;

  public ConvertingProvider(ValueProvider provider) {
    this.provider = provider;
  }

  @Override
  public final Object get() {
    // Pulls a fresh value on every call; a non-null value that is not a RawResult throws
    // ClassCastException.
    RawResult challenge = (RawResult) provider.get();
    return new ConvertedResult(challenge);
  }
}
