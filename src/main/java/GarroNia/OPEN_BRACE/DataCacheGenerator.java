/*
 * Looks up decoded resources in the disk cache by walking every pair of source key and registered
 * resource class, each pair turned into a ResourceCacheKey. On a hit, the model loaders registered
 * for File are tried in turn until one gives load data whose data class has a load path, and that
 * fetcher starts with this object as its callback. The index fields carry the position between
 * startNext calls. onDataReady and onLoadFailed forward results to the owning callback, marked as
 * resource disk cache data.
 */
package GarroNia.OPEN_BRACE;

import java.io.File;
import java.util.List;

public final class DataCacheGenerator implements DataFetcherGenerator, DataFetcher.Callback<Object> {
  /**
   * Key of the most recent cache lookup; it is passed to both the success and the failure
   * callback.
   */
  public ResourceCacheKey originalKey;
  
  public File cacheFile;
  public final DecodeHelper<?> helper;
  public final DataFetcherGenerator.DataFetcherCallback callback;
  public int sourceIndex;
  public int resourceIndex;
  
  public List<ModelLoader<File, ?>> modelLoaders;
  
  public Key sourceKey;
  
  public int modelLoaderIndex;
  
  public volatile ModelLoader.LoadData<?> loadData;
  
  public DataCacheGenerator(DecodeHelper<?> decodeHelper, DataFetcherGenerator.DataFetcherCallback cb) {
    // Starts at -1 so the first pre-increment in startNext selects resource class 0.
    resourceIndex = -1;
    helper = decodeHelper;
    callback = cb;
  }
  
  @Override
  public boolean startNext() {
    try {
      List<Key> sourceIds = helper.getCacheKeys();
      if (sourceIds.isEmpty()) {
        return false;
      } else {
        List<Class<?>> resourceClasses = helper.getRegisteredResourceClasses();
        if (resourceClasses.isEmpty()) {
          // With no registered resource classes, a File target just reports nothing to load, while
          // any other target throws.
          if (File.class.equals(helper.transcodeClass)) {
            return false;
          } else {
            throw new IllegalStateException("Failed to find any load path from " + helper.model.getClass() + " to " + helper.transcodeClass);
          }
        } else {
          while (true) {
            boolean hasNext;
            if (modelLoaders != null) {
              if (modelLoaderIndex < modelLoaders.size()) {
                hasNext = true;
              } else {
                hasNext = false;
              }
              
              if (hasNext) {
                boolean started = false;
                this.loadData = null;
                
                // Try the remaining loaders for the cached file until one can start loading
                while (!started && modelLoaderIndex < modelLoaders.size()) {
                  // The index moves on before the check, so a later call never retries a loader
                  // already tried.
                  ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
                  File file = cacheFile;
                  DecodeHelper<?> decodeHelper = helper;
                  loadData = modelLoader.buildLoadData(file, decodeHelper.width, decodeHelper.height, decodeHelper.options);
                  if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                    loadData.fetcher.loadData(helper.priority, this);
                    started = true;
                  }
                }
                
                // False here means no loader for this file could start; the list is then
                // exhausted, so the next call moves on to the next pair.
                return started;
              }
            }
            
            // Advance to the next resource class, then to the next source key
            if (++resourceIndex >= resourceClasses.size()) {
              ++sourceIndex;
              if (sourceIndex >= sourceIds.size()) {
                return false;
              }
              
              resourceIndex = 0;
            }
            
            Key sourceId = sourceIds.get(sourceIndex);
            Class<?> resourceClass = resourceClasses.get(resourceIndex);
            Transformation transformation = this.helper.getTransformation(resourceClass);
            DecodeHelper<?> decodeHelper = helper;
            originalKey = new ResourceCacheKey(decodeHelper.context.arrayPool, sourceId, decodeHelper.signature, decodeHelper.width, decodeHelper.height, transformation, resourceClass, decodeHelper.options);
            File cacheFile = decodeHelper.getDiskCache().get(originalKey);
            this.cacheFile = cacheFile;
            // A cache miss leaves modelLoaders exhausted or null, so the loop goes on to the next
            // pair.
            if (cacheFile != null) {
              sourceKey = sourceId;
              modelLoaders = helper.context.getRegistry().getModelLoaders(cacheFile);
              modelLoaderIndex = 0;
            }
          }
        }
      }
    } catch (Throwable throwable) {
      throw throwable;
    }
  }
  
  @Override
  public void cancel() {
    // Read once into a local so the null check and the cancel act on the same value.
    ModelLoader.LoadData<?> local = loadData;
    if (local != null) {
      local.fetcher.cancel();
    }
    
  }
  
  @Override
  public void onDataReady(Object data) {
    callback.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, originalKey);
  }
  
  @Override
  public void onLoadFailed(Exception e) {
    callback.onDataFetcherFailed(originalKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
  }
}
