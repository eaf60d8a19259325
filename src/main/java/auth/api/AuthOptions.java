/*
 * Options source exposing default and current OptionsData and deriving an AuthOptions for other
 * options.
 */
package auth.api;

public interface AuthOptions extends Cloneable, OptionsSource {
    @Override
    OptionsData getDefaultOptions();

    OptionsData getOptions();

    AuthOptions withOptions(OptionsData authOptionsBundle);
}
