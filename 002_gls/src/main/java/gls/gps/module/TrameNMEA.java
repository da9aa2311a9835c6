package gls.gps.module;

/**
 * Cursor-based reader for the comma-separated fields of an NMEA sentence.
 */
public class TrameNMEA {

    /**
     * classe utilitaire pour la récupération des données
     */

    int index;
    String _s;

    public TrameNMEA() {
        _s = "";
        reset();
    }
    public TrameNMEA(String trame) {
        _s = trame;
        reset();
    }

    public void setString(String cmd){
        _s=cmd;
        reset();
    }
    /**
     * recupere la valeur suivant celle sur laquelle est postionnée le curseur
     * @return une chaine de caractère
     */
    public String getNextValue() {
        // For "$GPGSA,A,3*30", the first call returns "A" and the second returns "3". The last
        // field ends at '*', and the cursor goes back to 0, so the next call starts over.
        int indexVirgule = _s.indexOf(",", index);
        int indexVirguleFin = _s.indexOf(",", indexVirgule + 1);
        String valeur;
        if (indexVirguleFin == -1) {
            int indexEtoile = _s.indexOf("*");
            valeur = _s.substring(indexVirgule + 1, indexEtoile == -1 ? _s.length() : indexEtoile);
            index = 0;
        } else {
            valeur = _s.substring(indexVirgule + 1, indexVirguleFin);
            index = indexVirguleFin;
        }
        return valeur;
    }

    /**
     * recule le curseur pour pouvoir relire une trame désiré
     */
    public void reset() {
        index = 0;
    }

    public String getType() {
        int indexVirguleFin = _s.indexOf(",");
        String type;
        if (indexVirguleFin == -1) {
            type = "";
        } else {
            type = _s.substring(0, indexVirguleFin);
        }
        return type;
    }

    @Override
    public String toString() {
        return _s;
    }

    /**
     * Field 0 is the type, such as "$GPGSA"; getVal(2) on the sentence above returns "3".
     */
    public String getVal(int num) {
        reset();
        if (num == 0) {
            return getType();
        } else {
            for (int i = 0; i < num - 1; i++) {
                getNextValue();
            }
        }
        return getNextValue();
    }

    public boolean isValide() {
        return isValide(_s);
    }

    /**
     * vérifie le checksum de la trame
     * @param trame trame NMEA à vérifier
     * @return un boolean en fonction du contrôle de la validité
     */
    static public boolean isValide(String trame) {
        try {


            boolean valide = false;
            // The XOR of the characters between '$' and '*' is compared as two uppercase hex
            // digits. Only the value after the last character before '*' counts.
            String checksumAttendu = trame.substring(trame.lastIndexOf("*") + 1);
            int checksumCalc = 0;
            for (char c : trame.toCharArray()) {
                if (c == '*') {
                    break;
                }
                if (c != '$') {
                    checksumCalc = checksumCalc ^ c;
                }
                String sum = String.format("%02X", checksumCalc);
                valide = checksumAttendu.startsWith(sum);

            }
            return valide;
        } catch (Exception e) {
            System.out.println("erreur lors du calcul...");
        }
        // Any exception during the check, such as a null sentence, makes the sentence count as
        // invalid.
        return false;

    }
}
