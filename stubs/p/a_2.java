// Stand-in for Glide (DiskCacheStrategy, under the shrunk name p.a_2 that the code calls).
package p;

/** Both strategies the code names keep downloaded data in the disk cache. */
public final class a_2 {
    /** ALL: keep the downloaded data and the decoded result. */
    public static final a_2 a = new a_2();
    /** DATA: keep the downloaded data. */
    public static final a_2 c = new a_2();

    private a_2() {
    }
}
