/*
 * Base RecyclerView holder for detail rows; subclasses bind an element through update, which also
 * receives the actions object that their click handlers call.
 */
package de.hp24.serviceprovider.details.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.hp24.serviceprovider.details.ServiceProviderActions;
import de.hp24.serviceprovider.details.elements.BaseElement;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(BaseElement element, ServiceProviderActions serviceProviderActions);


}
