// Rendu HTML d'un bean donné dans l'app context, commun aux designs de forme simple (includeScripts) :
// tableaux imbriqués (propriété, valeur) de ses getters, listes et tableaux Java en listes numérotées,
// Map en tableaux (clé, valeur). Un getter qui lève une exception n'a pas de ligne, les autres restent.
function decrire(o, n) {
    if (o == null) return "";
    if (typeof o != "object" || n > 5) return String(o);
    var s;
    // BIRT peut envelopper une Map sans ses méthodes Java : ses entrées sont lues par réflexion
    if (o instanceof java.util.Map) {
        var entrees = java.lang.Class.forName("java.util.Map").getMethod("entrySet").invoke(o);
        s = "<table border='1' cellspacing='0'>";
        for (var it = entrees.iterator(); it.hasNext();) {
            var entree = it.next();
            s += "<tr><td>" + entree.getKey() + "</td><td>" + decrire(entree.getValue(), n + 1) + "</td></tr>";
        }
        return s + "</table>";
    }
    if (o instanceof java.util.Collection) {
        s = "<ol>";
        for (var it = o.iterator(); it.hasNext();) s += "<li>" + decrire(it.next(), n + 1) + "</li>";
        return s + "</ol>";
    }
    var c = o.getClass();
    if (c.isArray()) {
        s = "<ol>";
        for (var j = 0; j < o.length; j++) s += "<li>" + decrire(o[j], n + 1) + "</li>";
        return s + "</ol>";
    }
    if (c.getName().indexOf("java.awt") == 0) return "";
    if (c.getName().indexOf("java.") == 0) return String(o);
    s = "<table border='1' cellspacing='0'>";
    var m = c.getMethods();
    for (var i = 0; i < m.length; i++) {
        var nom = m[i].getName();
        if (nom.indexOf("get") == 0 && nom != "getClass" && m[i].getParameterTypes().length == 0) {
            var valeur;
            try {
                valeur = decrire(m[i].invoke(o), n + 1);
            } catch (e) {
                continue;
            }
            s += "<tr><td>" + nom.substring(3) + "</td><td>" + valeur + "</td></tr>";
        }
    }
    return s + "</table>";
}
