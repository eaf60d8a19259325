/*
 * Selects SDK files by name for directory listings. filterKind picks which name rule accept
 * applies, and the companion holds one shared instance per rule.
 */
package files

import java.io.File
import java.io.FilenameFilter

class SdkFileFilter(@JvmField val filterKind: Int): FilenameFilter{

    override fun accept(file: File, name: String): Boolean {
        when(this.filterKind){
            0 -> {
                return name.startsWith("buffer")
            }

            1 -> {
                // Requires one or more digits between the prefix and the extension, e.g.
                // analysis_log_7.json.
                return Regex(String.format("^%s[0-9]+.json$", "analysis_log_")).matches(name)
            }

            2 -> {
                return name.startsWith(".ae")
            }

            else -> {
                // Kind 3 and any other unmatched kind end up here.
                return name.startsWith("event")
            }

        }

    }


    companion object{
        @JvmField
        val ANALYSIS_LOG_FILTER: SdkFileFilter = SdkFileFilter(1)
        @JvmField
        val BUFFER_FILTER: SdkFileFilter = SdkFileFilter(0)
        @JvmField
        val EVENT_FILTER: SdkFileFilter = SdkFileFilter(3)
        @JvmField
        val AE_FILTER: SdkFileFilter = SdkFileFilter(2)

    }


}
