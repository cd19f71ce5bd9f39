// Stand-in for the picture compression library's OnCompressListener (Luban): told on the main thread
// when compression starts, and given the compressed file or the error.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
