/*
 * Defines how game code drives the device camera: start and stop the preview, prepare the camera
 * and take pictures, with asynchronous variants for these. It also reads the captured bytes,
 * reports readiness and saves a pixmap as a JPEG.
 */
package eu.dorlezo.bodyscannerxray;

import android.hardware.Camera;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;

public interface DeviceCameraControl {

	public void onPictureTaken(byte[] data, Camera camera);

	public void takePicture();
	
	public byte[] takePictureAsync(long timeout);
	
	
	public void stopPreview();

	public void stopPreviewAsync();

	public void startPreview();

	public void startPreviewAsync();

	public void prepareCamera();

	public void prepareCameraAsync();
	
	public byte[] getPictureData();
	
	public boolean isReady();
	
	public void saveAsJpeg(FileHandle file, Pixmap pixmap);
}
