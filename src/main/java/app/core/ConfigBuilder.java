/*
 * Fluent builder for Config: every mutator makes sure the held instance may be written and then
 * passes it to a static Config method, returning this for chaining. Writes go to the inherited
 * instance field, and the inherited isBuilt flag decides whether copyOnWrite is called first.
 */
package app.core;

import markers.Marker;

public final class ConfigBuilder extends MessageBuilder implements
MessageOrBuilder{
  public ConfigBuilder() {super(Config.getDefaultInstance());}

  /**
   * Reads the current instance directly, with no copy.
   */
  public final int getItemCount() {return ((Config) instance).getItemCount();}


  /**
   * Each mutator checks isBuilt first; because the flag is reset after copyOnWrite, later mutators
   * before the next build skip the copy.
   */
  public final ConfigBuilder addAllItems(Iterable iterable) {if (isBuilt) {copyOnWrite();isBuilt=false;}
    Config.addAllItems((Config) instance, iterable);return this;}

	/**
	 * The other builder's build() result is merged into this builder's instance.
	 */
	public final ConfigBuilder mergeFrom(ConfigBuilder configBuilder) {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.mergeFrom((Config) instance, (Config) configBuilder.build());return this;}

	public final ConfigBuilder clearItems() {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.clearItems((Config) instance);return this;}

	public final ConfigBuilder clearFlags() {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.clearFlags((Config) instance);return this;}

	public final ConfigBuilder clearEnabled() {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.clearEnabled((Config) instance);return this;}

  public final ConfigBuilder clearTimestamp() {
    if (isBuilt) {copyOnWrite();isBuilt=false;}
    Config.clearTimestamp((Config) instance);return this;}

	public final ConfigBuilder setRatio(double ratio) {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.setRatio((Config) instance, ratio);return this;}

	public final ConfigBuilder setTimestamp(long timestamp) {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.setTimestamp((Config) instance, timestamp);return this;}

	public final ConfigBuilder setName(String name) {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.setName((Config) instance, name);return this;}

	public final ConfigBuilder setVersion(String version) {if (isBuilt) {copyOnWrite();isBuilt=false;}
		Config.setVersion((Config) instance, version);return this;}

	/**
	 * Starts from the same Config default instance as the no-argument constructor.
	 */
	public ConfigBuilder(Marker marker) {super(Config.getDefaultInstance());}

}
