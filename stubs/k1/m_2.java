// Stand-in for the mobile ads load error; a stand-in, as there is no ad server here.
package k1;

/**
 * Why an ad failed to load.
 */
public class m_2 extends a_2 {
    public m_2(int code, String message) {
        super(code, message);
    }
}
