package symelin.wms;

/**
 * Parametres de requete WMS (implementation de gls.wms).
 */
public class RequestParameterImp extends gls.wms.RequestParameterImp implements RequestParameter {
}
