/*
 * Immutable value holding a device class label with a width and height in dp, equal to another
 * only when all three fields match.
 */
package app.health;

public final class SizeInfo {
    public final String deviceClass;
    public final int heightDp;
    public final int widthDp;

    /**
     * Arguments run width then height, the reverse of the field order above.
     */
    public SizeInfo(String deviceClass, int widthDp, int heightDp) {
        this.deviceClass = deviceClass;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SizeInfo)) {
            return false;
        }
        SizeInfo sizeInfo = (SizeInfo) object;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.deviceClass, sizeInfo.deviceClass) && this.widthDp == sizeInfo.widthDp && this.heightDp == sizeInfo.heightDp;
    }

    @Override
    public final int hashCode() {
        // Combines as (deviceClass hash * 31 + width) * 31 + height: a hash h with width 2 and
        // height 3 gives 961h + 65.
        return Integer.hashCode(this.heightDp) + ((Integer.hashCode(this.widthDp) + (this.deviceClass.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "SizeInfo(deviceClass=" + this.deviceClass + ", widthDp=" + this.widthDp + ", heightDp=" + this.heightDp + ")";
    }
}
