package com.fentadex.adamlite.service;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.memory.LruCacheStringObjectPersister;

/**
 * RoboSpice service that runs the app's requests and keeps their String results in memory.
 */
public class SampleInMemorySpiceService extends SpiceService {

	@Override
	public CacheManager createCacheManager(Application application) {
		CacheManager cacheManager = new CacheManager();
		cacheManager.addPersister(new LruCacheStringObjectPersister(50));
		return cacheManager;
	}
}
