// Stand-in for Firebase encoders (Configurator, under the shrunk name v3.a_2 that the code calls).
package v3;

public interface a_2 {
    /** configure: registers its encoders on the config. */
    void a(b_2 config);
}
