/*
 * Message type holding three strings, an int and a boolean, with field presence kept as bits in
 * flags and one shared default instance created and registered when the class loads; dispatch
 * hands out that instance, new instances, a builder or schema info by code.
 */
package app.core;

public final class AppInfo extends GeneratedMessage implements MessageOrBuilder {

  private int flags;

  private String name = "";

  private String version = "";

  private String packageName = "";

  private int enabled;
  private boolean level;



  /**
   * Presence bits in flags are 0x1 name, 0x2 package name, 0x4 version, 0x8 platform and 0x10
   * extra, so bit order does not follow field order.
   */
  public final boolean hasName() {return (flags & 0x00000001) != 0;}

  public final String getName() {return name;}

  public final boolean hasVersion() {return (flags & 0x00000004) != 0;}

  public final String getVersion() {return version;}

  public final boolean hasPackageName() {return (flags & 0x00000002) != 0;}

  public final String getPackageName() {return packageName;}

  public final boolean hasExtra() {return (flags & 0x00000010) != 0;}

  public final boolean hasPlatform() {return (flags & 0x00000008) != 0;}

  /**
   * A forNumber result of 0 is reported as 1.
   */
  public final int getEnumValue() {int value = EnumValues.forNumber(enabled);return value == 0 ? 1 : value;}

  public final boolean isEnabled() {return level;}

  public static AppInfo getDefaultInstance() {return DEFAULT_INSTANCE;}

  private static final AppInfo DEFAULT_INSTANCE;

  static {
    AppInfo defaultInstance = new AppInfo();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessage.registerDefaultInstance(AppInfo.class, defaultInstance);
  }

  public final static AppInfo getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

	@Override
	public final Object dispatch(int i) {switch (i - 1) {
			case 0: return (byte) 1;
			case 2: return new MessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", EnumVerifier.INSTANCE, "", "", "", ""});
			case 3: return new AppInfo();
			case 4: return new AppInfoBuilder(null, 0);
			case 5: return DEFAULT_INSTANCE;
			default: return null;
		}
	}
}
