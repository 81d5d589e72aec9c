package scan.bidc.xm.yunmai.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Pictures, waiting and a camera that delivers pictures, for the tests.
 */
public class TestSupport {

	public static final String LICENCE = "{\"Name\":\"王五\",\"CardNo.\":\"000000198001010000\",\"Sex\":\"女\","
			+ "\"Birthday\":\"1980-01-01\",\"Address\":\"测试省测试市测试路3号\",\"IssueDate\":\"2012-03-04\","
			+ "\"ValidPeriod\":\"10年\",\"Nation\":\"中国\",\"DrivingType\":\"C2\",\"RegisterDate\":\"2018-05-06\"}";

	/**
	 * A JPEG whose comment segment carries json as GBK, or with no comment when json is null.
	 */
	public static byte[] jpeg(String json) throws IOException {
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", plain);
		byte[] image = plain.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(image, 0, 2);
		if (json != null) {
			byte[] text = json.getBytes(Charset.forName("GBK"));
			out.write(0xFF);
			out.write(0xFE);
			out.write((text.length + 2) >> 8);
			out.write((text.length + 2) & 0xFF);
			out.write(text);
		}
		out.write(image, 2, image.length - 2);
		return out.toByteArray();
	}

	/**
	 * Runs the main looper until done holds; fails after ten seconds.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the main looper for a while, so that work that would be done has been done.
	 */
	public static void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Asserts that a result screen shows LICENCE, its two dates written out.
	 */
	public static void assertShowsLicence(Activity screen) {
		int[] ids = { R.id.et_name, R.id.et_sex, R.id.et_nation, R.id.et_birth, R.id.et_addr, R.id.et_num,
				R.id.et_Issue, R.id.et_DrivingType, R.id.et_RegisterDate, R.id.et_ValidPeriod };
		String[] values = { "王五", "女", "中国", "1980-01-01", "测试省测试市测试路3号", "000000198001010000",
				"2012年03月04日", "C2", "2018年05月06日", "10年" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], text(screen, ids[i]));
		}
	}

	/**
	 * A camera that focuses at once and whose shots are the queued pictures, then empty ones.
	 */
	@Implements(Camera.class)
	public static class PictureCamera extends ShadowCamera {

		public static final Deque<byte[]> pictures = new ArrayDeque<>();
		public static Camera opened;
		@RealObject
		private Camera camera;

		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			super.setPreviewDisplay(holder);
			opened = camera;
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			callback.onAutoFocus(true, camera);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(pictures.isEmpty() ? new byte[0] : pictures.poll(), camera);
		}
	}
}
