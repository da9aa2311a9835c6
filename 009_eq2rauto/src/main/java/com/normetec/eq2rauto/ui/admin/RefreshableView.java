package com.normetec.eq2rauto.ui.admin;

/**
 * Vues rafraichissable 
 * 
 */
public interface RefreshableView {
    /**
     * Recharge la vue
     */
    void refresh();
}
