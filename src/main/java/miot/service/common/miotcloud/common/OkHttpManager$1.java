package miot.service.common.miotcloud.common;

import com.b.b.ah;
import com.b.b.al;
import com.b.b.k;

import java.io.IOException;

/**
 * Converts the asynchronous result into exactly one HttpCallback call per request.
 */
class OkHttpManager$1 implements k
{
  final OkHttpManager manager;
  final HttpCallback callback;

  OkHttpManager$1(OkHttpManager manager, HttpCallback callback)
  {
    this.manager = manager;
    this.callback = callback;
  }

  public void onFailure(ah request, IOException exception)
  {
    // Code 1013 marks a request that failed before any response arrived.
    this.callback.onFailure(1013, "IOException " + exception.toString());
    exception.printStackTrace();
  }

  public void onResponse(al response)
  {
    try
    {
      this.manager.parseResponse(response, this.callback);
      return;
    }
    catch (IOException exception)
    {
      // Code 1012 marks an IOException raised while handling a response that did arrive.
      this.callback.onFailure(1012, "Exception " + exception.toString());
      exception.printStackTrace();
    }
  }
}
