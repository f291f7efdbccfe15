/*
 * Process-wide image loader. Callers on the UI thread first try the local cache synchronously. On
 * a miss they queue a command, which one background thread runs through a storage-then-remote
 * chain before posting the listener callback through App.runOnUiThread. initManager must run once
 * before manager is used. It initialises the database helper first, because every
 * StorageImageSource opens the database in its constructor.
 */
package com.dorsalio.domain.image.cache;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dorsalio.app.App;
import com.dorsalio.util.image.ImageResult;
import com.dorsalio.util.system.CvLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RemoteImages {
	
	public interface ImageRetrievalListener {
		
		// Success means the image was loaded and decoded
		void onRetrieveImageSuccess(Bitmap bitmap);
		void onRetrieveImageFailure();
	}
	
	private static RemoteImages singleInstance;
	
	public static RemoteImages manager() {
		return singleInstance;
	}
	
	public static void initManager(Handler uiThreadHandler) {
		RemoteImageDatabaseHelper.init();
		
		singleInstance = new RemoteImages();
		singleInstance.startThread(uiThreadHandler);
	}
	
	
	
	private static class ImageRetrievalCommand {
		
		private ImageGetRequest request;
		private ImageRetrievalListener listener;
		
		public ImageRetrievalCommand(ImageGetRequest request, ImageRetrievalListener listener) {
			this.request = request;
			this.listener = listener;
		}
		
		private Runnable createFailureCommand() {
			return new Runnable() {
				@Override
				public void run() {
					listener.onRetrieveImageFailure();
				}
			};
		}
		
		private Runnable createSuccessCommand(final Bitmap result) {
			return new Runnable() {
				@Override
				public void run() {
					listener.onRetrieveImageSuccess(result);
				}
			};
		}
		
		/**
		 * Runs on the worker thread and never calls the listener itself; it returns a Runnable for
		 * the caller to post. Runtime exceptions also turn into a failure callback.
		 */
		Runnable execute(ImageSource strategy) {
			Runnable result;
			
			try {
				CvLog.d(getClass(), "Getting "+request.getFullUrl());
				
				ImageResult imageResult = strategy.getImage(request);
				
				result = createSuccessCommand(imageResult.getBitmap());
				
			} catch (ImageRetrievalException | RuntimeException e) {
				CvLog.e(getClass(), "Failed retrieving image: "+request.getFullUrl()+" -- "+e);
				result = createFailureCommand();
			}
			
			return result;
		}
	}
		
	
	private ImageSource handlerChain;

	private StorageImageSource localHandler;
	
	private BlockingQueue<ImageRetrievalCommand> blockingQueue = new LinkedBlockingQueue<ImageRetrievalCommand>();
	
	
	
	
	private RemoteImages() {
		// Full chain: a cache miss falls through to the network, and the downloaded bytes are
		// written back to storage.
		handlerChain = new StorageImageSource(new RemoteImageSource(null));
		// Separate storage-only source for the synchronous path, so syncLoad never touches the
		// network.
		localHandler = new StorageImageSource(null);
	}
	
	private void startThread(final Handler uiThreadHandler) {
		Thread thread = new Thread() {
			@Override
			public void run() {				
				while (true) {
					try {
						// take blocks until a command is queued, so the thread waits instead of
						// spinning.
						ImageRetrievalCommand command = blockingQueue.take();
						
						App.runOnUiThread(command.execute(handlerChain));
						
					} catch (Throwable t) {
					}
				}
			}
		};
		
		thread.start();
	}
	
	
	// This must be called from the ui thread.
	public void asyncGet(ImageGetRequest request, ImageRetrievalListener listener) {
		try {
			listener.onRetrieveImageSuccess(syncLoad(request));
		} catch (ImageRetrievalException e) {
			try {
				// The queue has no explicit capacity, so put does not block in practice. A
				// repeated request is queued and fetched again.
				blockingQueue.put(new ImageRetrievalCommand(request, listener));
			} 
			catch (InterruptedException ie) {
				CvLog.e(getClass(), "Interrupted retrieving image: "+request.getFullUrl(), ie);
			}
		}
	}
	
	public Bitmap syncLoad(ImageGetRequest request) throws ImageRetrievalException {
		return localHandler.getImage(request).getBitmap();
	}
	
	public void cache(ImageGetRequest request, ImageResult imageResult) {
		localHandler.storeImage(request, imageResult);
	}
}
