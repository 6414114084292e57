/*
 * Packs three byte-sized parts into one int, so comparison, equality and hashing all work on a
 * single number.
 */
package i

class Version(val major: Int, val minor: Int, val patch: Int) : Comparable<Version> {
    /**
     * For example, 1.3.71 packs to 65536 + 768 + 71 = 66375.
     */
    private val packed = (major shl 16) + (minor shl 8) + patch

    init {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
    }

    /**
     * The subtraction cannot overflow, because packed values stay below 2^24.
     */
    override fun compareTo(other: Version): Int = packed - other.packed

    override fun equals(other: Any?): Boolean
            = this === other || other is Version && packed == other.packed

    override fun hashCode(): Int = packed

    override fun toString(): String = "$major.$minor.$patch"

    companion object {
        val CURRENT = Version(1, 3, 71)
    }
}
