package symelin.wms;

/**
 * Serveur WMS (implementation de gls.wms).
 */
public class ServerInformation extends gls.wms.ServerInformation {
}
