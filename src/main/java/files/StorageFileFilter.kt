/*
 * Filters stored file names for directory listings. accept switches on filterKind, and the
 * companion instances bind kinds 0 through 5 to named filters.
 */
package files

import java.io.File
import java.io.FilenameFilter

class StorageFileFilter(@JvmField val filterKind: Int) : FilenameFilter {

    override fun accept(file: File, name: String): Boolean {

        when(this.filterKind){
            0 ->{
                // This inverts the prefix test, so every name except those starting with buffer
                // passes.
                return !name.startsWith("buffer")
            }

            1->{
                // matches must cover the whole name, so cpu3 passes but cpu3x and cpu do not.
                return name.matches(Regex("cpu[0-9]+"))
            }

            2->{
                // Accepts any of three prefixes followed by digits and .json, e.g.
                // shield_log_42.json.
                return Regex(String.format("^(%s|%s|%s)[0-9]+.json$", "crash_log_", "shield_log_", "thread_check_log_")).matches(name)

            }

            3->{
                return Regex(String.format("^%s[0-9]+.json$", "anr_log_")).matches(name)

            }

            4->{
                return Regex(String.format("^%s[0-9]+.json$", "error_log_")).matches(name)

            }

            else->{
                // Kind 5 and other unmatched kinds: names starting with event pass unless they end
                // in an underscore, so event_ is rejected.
                return name.startsWith("event") && !name.endsWith("_")
            }
        }


    }

    companion object{
        @JvmField
        val CRASH_LOG_FILTER: StorageFileFilter = StorageFileFilter(2)
        @JvmField
        val ERROR_LOG_FILTER: StorageFileFilter = StorageFileFilter(4)
        @JvmField
        val NOT_BUFFER_FILTER: StorageFileFilter = StorageFileFilter(0)
        @JvmField
        val ANR_LOG_FILTER: StorageFileFilter = StorageFileFilter(3)
        @JvmField
        val NOT_EVENT_FILTER: StorageFileFilter = StorageFileFilter(5)
        @JvmField
        val CPU_FILTER: StorageFileFilter = StorageFileFilter(1)
    }


}
