/*
 * Exposes the activity-configuration request as a Retrofit GET returning an RxJava Observable of
 * ResponseBean-wrapped EventBean; the nested Builder obtains that service from BuildFactory for
 * the app host.
 */
package com.cydalin.wutsapper.billing.event;

import io.reactivex.Observable;

import retrofit2.http.GET;

import cydalin.common.utils.network_report.ApiConstant;
import cydalin.common.utils.network_report.BuildFactory;
import cydalin.common.utils.network_report.ResponseBean;

/**
 * Retrofit service for the activity configuration. The path is resolved against
 * ApiConstant.getAppHost().
 */
public interface EventApiService {

    /**
     * Retrofit resolves a path starting with a slash from the host root, so any path segment in
     * the base URL is dropped.
     */
    @GET("/new-api/v1/activity")
    Observable<ResponseBean<EventBean>> requestActivity();

    class Builder {

        public static EventApiService getApiServer() {
            return BuildFactory.getInstance()
                    .create(EventApiService.class, ApiConstant.getAppHost());
        }

    }
}
