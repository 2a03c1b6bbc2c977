/*
 * Runs two hit testers in order and stops at the first one that reports a hit, so the second runs
 * only after the first misses. Attach and detach go to both testers in list order before the
 * composite's own flag changes.
 */
package chart.hittest;

import java.util.ArrayList;

import app.service.ServiceLookup;

public final class CompositeHitTester implements HitTester {
  public final ArrayList<HitTester> hitTesters;
  public boolean attached;

  public CompositeHitTester(HitTester hitTester1, HitTester hitTester2) {
    hitTesters = new ArrayList<>();
    hitTesters.add(hitTester1);
    hitTesters.add(hitTester2);
  }

  @Override public void hitTestCoarse(HitTestInfo info) {
    // A HitTestInfo that is already a hit is left alone, so a hit set earlier is kept.
    if (info.isHit) {
      return;
    }
    for (int i = 0, n = hitTesters.size(); i < n; i++) {
      // A tester that misses may still have changed hasLabel, and the next tester overwrites it.
      hitTesters.get(i).hitTestCoarse(info);
      if (info.isHit) {
        return;
      }
    }
  }

  @Override public void hitTestFine(HitTestInfo info) {
    if (info.isHit) {
      return;
    }
    for (int i = 0, n = hitTesters.size(); i < n; i++) {
      hitTesters.get(i).hitTestFine(info);
      if (info.isHit) {
        return;
      }
    }
  }

  @Override public boolean isAttached() {
    return attached;
  }

  @Override public void attachSurface(ServiceLookup appContext) {
    for (int i = 0, n = hitTesters.size(); i < n; i++) {
      hitTesters.get(i).attachSurface(appContext);
    }
    attached = true;
  }

  @Override public void detachSurface() {
    for (int i = 0, n = hitTesters.size(); i < n; i++) {
      hitTesters.get(i).detachSurface();
    }
    attached = false;
  }
}
