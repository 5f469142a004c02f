package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片上传（DataManager.uploadPhoto / multiUpload）：存下图片，答以图片 id（UploadImageModel）；
 * 图片在 /files/… 下发回，发文章等接口凭 id 从 Store.pictures 取它的地址。
 */
final class PicturePaths {

	/** 没有收到文件 */
	static final int NO_FILE = 300;

	private PicturePaths() {
	}

	static void register() {
		StubServer.path("picture/upload", PicturePaths::upload);
		StubServer.path("picture/multi_upload", PicturePaths::multiUpload);
	}

	/** 一张图片（字段 file）：UploadImageModel */
	private static Reply upload(Request req) {
		Request.Upload file = req.file("file");
		if (file == null || file.data.length == 0) {
			return Reply.fail(NO_FILE);
		}
		return Reply.ok(picture(Store.savePicture(file)));
	}

	/** 多张图片（字段 files）：MultiUploadModel，pictureIds 按上传的先后 */
	private static Reply multiUpload(Request req) {
		List<Object> ids = new ArrayList<Object>();
		for (Request.Upload file : req.files("files")) {
			if (file.data.length > 0) {
				ids.add(picture(Store.savePicture(file)));
			}
		}
		if (ids.isEmpty()) {
			return Reply.fail(NO_FILE);
		}
		return Reply.ok(Reply.map("pictureIds", ids));
	}

	/** 一张已存图片的 UploadImageModel */
	static Map<String, Object> picture(String id) {
		return Reply.map("pictureId", id);
	}
}
