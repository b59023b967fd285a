/*
 * Holds back SOTP requests while blocking is enabled and sends them later. enqueue stores a
 * request and its callback only when shouldBlock agrees, and flush hands each stored pair to
 * SOTPClient.sendSOTPRequest. One instance is shared through the holder class.
 */
package ctrip.business.comm;

import android.text.TextUtils;

import ctrip.business.BusinessRequestEntity;
import ctrip.foundation.ProguardKeep;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SOTPRequestBlockQueue {
  private List<RequestBlockItem> pendingItems = new CopyOnWriteArrayList();
  private boolean blockEnabled = false;
  private boolean blockAll = false;

  public static SOTPRequestBlockQueue getInstance() {
    return InstanceHolder.instance;
  }

  public boolean isBlockAll() {
    return this.blockAll;
  }

  /**
   * Service code "18088" (in any case) is never blocked; every other request, including a null
   * entity or an empty service code, follows blockEnabled. With blocking on, "18088" gives false
   * and "" gives true.
   */
  public boolean shouldBlock(BusinessRequestEntity businessRequestEntity) {
    boolean flag;
    if (businessRequestEntity != null && !TextUtils.isEmpty(businessRequestEntity.getHttpServiceCode())) {
      if ("18088".equalsIgnoreCase(businessRequestEntity.getHttpServiceCode())) {
        flag = false;
      } else {
        flag = this.blockEnabled;
      }
    } else {
      flag = this.blockEnabled;
    }
    return flag;
  }

  /**
   * When shouldBlock is false, nothing is stored and the callback is not touched here.
   */
  public void enqueue(BusinessRequestEntity businessRequestEntity, SOTPClient.SOTPCallback callback) {

    if (this.shouldBlock(businessRequestEntity)) {
      pendingItems.add(new RequestBlockItem(businessRequestEntity, callback));
    }
  }

  public void setBlockEnabled(boolean enabled) {
    this.blockEnabled = enabled;
  }

  /**
   * Sends the pending items in enqueue order, removing each one once sent. Blocking stays on until
   * setBlockEnabled(false) is called.
   */
  public void flush() {
    // CopyOnWriteArrayList iterators walk a snapshot, so removing inside the loop is allowed, and
    // items enqueued during the flush wait for the next call. If sendSOTPRequest throws, that item
    // and the ones after it stay queued.
    Iterator<RequestBlockItem> iterator = this.pendingItems.iterator();
    while (iterator.hasNext()) {
      RequestBlockItem each = iterator.next();
      SOTPClient.getInstance().sendSOTPRequest(each.requestEntity, each.sotpCallback);
      // RequestBlockItem keeps identity equality, so this removes exactly the item just sent.
      this.pendingItems.remove(each);
    }
  }


  @ProguardKeep
  public static class RequestBlockItem {
    final BusinessRequestEntity requestEntity;
    final SOTPClient.SOTPCallback sotpCallback;

    public RequestBlockItem(BusinessRequestEntity businessRequestEntity, SOTPClient.SOTPCallback callback) {
      this.requestEntity = businessRequestEntity;
      this.sotpCallback = callback;
    }
  }


  private static class InstanceHolder {

    public static final SOTPRequestBlockQueue instance = new SOTPRequestBlockQueue();

  }



}
