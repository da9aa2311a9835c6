package fr.pellatec.convert;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Interface permettant de saisir une latitude ou longitude sous la forme
 * degres, minutes, secondes
 */
class JAngle extends JPanel{

    /** Champ de saisie des degres du point */
    private JTextField deg;

    /** Champ de saisie des minutes du point */
    private JTextField mn = null;

    /** Champ de saisie des secondes du point */
    private JTextField sec = null;

    /**
     * Creation d'un panneau de saisie d'un angle
     * @param angle Valeur de l'angle en radian
     */
    public JAngle(double angle){
        // Fields and unit labels sit in one row, left to right: degrees, "°", minutes, "'",
        // seconds and "\"", in columns 0 to 5.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.BOTH;
        setLayout(layout);
        c.gridy = 0;

        // La latitude ou longitude
        JLabel ldeg = null;
        // The unit is read only once, here. Minute and second fields exist only for units 2 and 3,
        // so getAngle expects the same unit later.
        int unit = Coordinates.angleUnit();
        switch (unit){
            case 0 :
                deg = new JTextField(12); ldeg = new JLabel("rad");
                // Rounds to ten decimals, so 0.123456789012 shows as 0.123456789.
                deg.setText(String.valueOf(Math.round(angle*1E10)/1E10));
                break;
            case 1 :
                deg = new JTextField(14); ldeg = new JLabel("°");
                deg.setText(String.valueOf(Math.round(180*angle/Math.PI*1E10)/1E10));
                break;
            case 2 :
            case 3 :
                deg = new JTextField(3);
                String sgn = "";
                // The sign goes only on the degrees field, and minutes and seconds are shown
                // positive. An angle between -1° and 0 shows as "-0".
                if (angle<0){
                    angle = -angle;
                    sgn = "-";
                }
                angle = 180*angle/Math.PI;
                deg.setText(sgn + String.valueOf((int)angle));
                deg.setHorizontalAlignment(JTextField.RIGHT);
                ldeg = new JLabel("°");
        }
        c.gridx = 0; c.weightx = 0.0;
        layout.setConstraints(deg,c);
        add(deg);
        c.gridx = 1; c.weightx = 0.0;
        layout.setConstraints(ldeg,c);
        add(ldeg);
        if ((unit==2) || (unit==3)){
            mn = new JTextField(unit==2 ? 8 : 2);
            mn.setHorizontalAlignment(JTextField.RIGHT);
            c.gridx = 2; c.weightx = 0.0;
            layout.setConstraints(mn,c);
            add(mn);

            // Le point qui suit les minutes
            JLabel lmn = new JLabel("'");
            c.gridx = 3; c.weightx = 0.0;
            layout.setConstraints(lmn,c);
            add(lmn);

            // Worked example for -0.5 rad: 28.6479° gives "-28" and 0.6479*60 = 38.873 minutes.
            // For unit 3 this becomes "38", then 0.873*60 = 52.4031 seconds.
            angle = angle - (int)angle;
            angle = angle*60;
            if (unit==3){
                mn.setText(String.valueOf((int)angle));
                angle = angle - (int)angle;
                angle = angle*60;
                sec = new JTextField(unit==2 ? 5 : 6);
                sec.setHorizontalAlignment(JTextField.RIGHT);
                c.gridx = 4; c.weightx = 0.0;
                layout.setConstraints(sec,c);
                add(sec);
                JLabel lsec = new JLabel("\"");
                c.gridx = 5; c.weightx = 0.0;
                layout.setConstraints(lsec,c);
                add(lsec);
                sec.setText(String.valueOf(Math.round(angle*10000)/10000.0));
            } else{
                // Decimal minutes, rounded to six places.
                mn.setText(String.valueOf(Math.round(angle*1e6)/1e6));
            }
        }
    }

    /**
     * Methode retournant la valeur contenu en radian
     * @return la valeur de l'angle en radian
     */
    public double getAngle(){
        double angle = 0.0;
        try{
            // Units 0 and 1 take a single number, so a blank field fails parsing and gives 0.0.
            switch (Coordinates.angleUnit()){
                case 0 :
                    return Double.parseDouble(deg.getText().trim());
                case 1 :
                    return Math.PI*Double.parseDouble(deg.getText().trim())/180;
                case 2 :
                    String d = deg.getText().trim();
                    // Blank fields count as zero, so parseAngle always receives every part.
                    if (d.length()==0) d = "0";
                    String m = mn.getText().trim();
                    if (m.length()==0) m = "0";
                    return Coordinates.parseAngle(d + "°" + m + "'");
                case 3 :
                    String dd = deg.getText().trim();
                    if (dd.length()==0) dd = "0";
                    String dm = mn.getText().trim();
                    if (dm.length()==0) dm = "0";
                    String s = sec.getText().trim();
                    if (s.length()==0) s = "0";
                    return Coordinates.parseAngle(dd + "°" + dm + "'" + s + "\"");
            }
        }catch(NumberFormatException e){
            return 0.0;
        }
        return angle;
    }

    /**
     * Methode changeant l'edition autorise ou non sur les differents champs
     * @param edit True si on autorise l'edition
     */
    public void setEditable(boolean edit){
        deg.setEditable(edit);
        // mn and sec are null unless the unit was 2 or 3 at construction.
        if (mn!=null) mn.setEditable(edit);
        if (sec!=null) sec.setEditable(edit);
    }
}
