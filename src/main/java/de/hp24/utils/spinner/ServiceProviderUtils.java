/*
 * Maps a provider's entry type string to one of three integer tiers by comparing it with enum
 * constant names. resolveType tests premium plus first, then premium, and any other value,
 * including null, becomes TYPE_FREE.
 */
package de.hp24.utils.spinner;

import de.hp24.serviceprovider.provider.ListServiceProvider;
import de.weddian.entity.EntryType;

public class ServiceProviderUtils {
    public static final int TYPE_FREE = 1;
    public static final int TYPE_PREMIUM = 2;
    public static final int TYPE_PREMIUM_PLUS = 3;

    public static boolean isPremiumPlus(ListServiceProvider serviceProvider) {
        return EntryType.PREMIUMPLUS.name().equals(serviceProvider.getEntryType());
    }

    public static boolean isPremium(ListServiceProvider serviceProvider) {
        return EntryType.PREMIUM.name().equals(serviceProvider.getEntryType());
    }

    public static int resolveType(ListServiceProvider serviceProvider) {
        if (isPremiumPlus(serviceProvider)) {
            return TYPE_PREMIUM_PLUS;
        } else if (isPremium(serviceProvider)) {
            return TYPE_PREMIUM;
        } else {
            return TYPE_FREE;
        }
    }
}
