// Event posted by ServicePlusSettings.fetchAppConfig when the app config request ends.
package com.alvavex.svenbenny.serviceplus.events;

public class ServicePlusGetAppConfigCompleteEvent {
    public boolean success;
}
