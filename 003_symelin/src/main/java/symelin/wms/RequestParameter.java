package symelin.wms;

/**
 * Parametres de requete WMS (meme interface que gls.wms).
 */
public interface RequestParameter extends gls.wms.RequestParameter {
}
