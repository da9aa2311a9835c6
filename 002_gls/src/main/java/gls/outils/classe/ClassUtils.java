package gls.outils.classe;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Outils de reflexion : classes par nom, instances, tableaux types, champs statiques et appel de
 * methode par nom.
 */
public class ClassUtils {

	@SuppressWarnings("unchecked")
	public static <T> T[] getArray(Class<T> type, int taille) {
		return (T[]) Array.newInstance(type, taille);
	}

	public static Class getClasse(String nomPackage, String nomClasse) throws ClassNotFoundException {
		return Class.forName(nomPackage + "." + nomClasse);
	}

	public static Object getObject(Class classe) throws Exception {
		return classe.getDeclaredConstructor().newInstance();
	}

	public static Object getObject(Class classe, Object[] parametres, Class[] types) throws Exception {
		return classe.getConstructor(types).newInstance(parametres);
	}

	/**
	 * Noms des champs statiques de la classe qui sont du type donne.
	 */
	public static Vector<String> getNomChamps(Class classe, Class type) {
		Vector<String> noms = new Vector<String>();
		for (Field champ : classe.getDeclaredFields()) {
			if (Modifier.isStatic(champ.getModifiers()) && champ.getType().equals(type))
				noms.add(champ.getName());
		}
		return noms;
	}

	/**
	 * Appelle sur l'objet (null pour une methode statique) la methode publique de ce nom qui
	 * accepte les parametres.
	 */
	public static Object lancerMethode(Object objet, Class classe, Object[] parametres, String nomMethode) throws Exception {
		for (Method methode : classe.getMethods()) {
			if (methode.getName().equals(nomMethode) && methode.getParameterCount() == parametres.length) {
				try {
					return methode.invoke(objet, parametres);
				} catch (IllegalArgumentException e) {
					// types differents : methode suivante
				}
			}
		}
		throw new NoSuchMethodException(classe.getName() + "." + nomMethode);
	}
}
