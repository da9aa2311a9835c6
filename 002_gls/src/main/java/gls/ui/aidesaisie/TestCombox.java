/*
 * Manual test that opens a small window holding a MyComboBoxWithRenderer built from three sample
 * strings, so typing in its editor exercises the search key listener.
 */
package gls.ui.aidesaisie;

import gls.ui.aidesaisie.combobox.MyComboBoxWithRenderer;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TestCombox {
    public static void main(final String[] args) {
        final Vector v = new Vector();
        v.add("1234567891011121314");
        v.add("zaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab");
        v.add("sbbbbbbbbaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab");
        final JFrame f = new JFrame("test");
        f.setSize(100, 100);
        final MyComboBoxWithRenderer r = new MyComboBoxWithRenderer(v);
        // The constructor already called setElements with this vector, so this sets up the
        // listener again with the same entries.
        r.setElements(v);

        final JPanel p = new JPanel();
        p.add(r);
        f.getContentPane().add(p);
        f.setVisible(true);
    }
}
