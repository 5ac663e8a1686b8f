/*
 * Holds one search response. Its metadata supplies the search title and subtitle extras of
 * ServiceProviderListCursor, and its provider list becomes that cursor's rows; either may be null.
 */
package de.hp24.serviceprovider.provider;

import de.hp24.utils.ResultMetadata;
import de.weddian.utils.BaseJsonObject;

import java.util.List;

public class ServiceProviderListResult extends BaseJsonObject {

    private ResultMetadata meta;
    private List<ListServiceProvider> data;

    public ResultMetadata getMeta() {
        return meta;
    }

    public void setMeta(ResultMetadata meta) {
        this.meta = meta;
    }

    public List<ListServiceProvider> getData() {
        return data;
    }

    public void setData(List<ListServiceProvider> data) {
        this.data = data;
    }
}
