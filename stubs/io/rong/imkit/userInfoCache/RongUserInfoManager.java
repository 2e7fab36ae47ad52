// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * The process-wide user-info cache. getUserInfo reads the cache only; obtainUserInfo also asks the
 * app's provider on a miss (once per id until an answer arrives through refreshUserInfoCache).
 */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> asked = new HashSet<>();
    private final List<UserInfoListener> listeners = new CopyOnWriteArrayList<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProviderAnswers = true;

    public interface UserInfoListener {
        void onUserInfoUpdated(UserInfo info);
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The cached value or null; never calls the provider. */
    public synchronized UserInfo getUserInfo(String userId) {
        return userId == null ? null : cache.get(userId);
    }

    /** Cached value, else the provider's immediate answer (cached if caching is on), else null. */
    public UserInfo obtainUserInfo(String userId) {
        RongIM.UserInfoProvider p;
        synchronized (this) {
            if (userId == null) return null;
            UserInfo cached = cache.get(userId);
            if (cached != null || provider == null || !asked.add(userId)) return cached;
            p = provider;
        }
        UserInfo answer = p.getUserInfo(userId);
        if (answer != null) {
            if (cacheProviderAnswers) setUserInfo(answer);
            else synchronized (this) { asked.remove(userId); }
        }
        return answer;
    }

    /** Stores the info (null is ignored) and tells the listeners. */
    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        synchronized (this) {
            cache.put(info.getUserId(), info);
            asked.remove(info.getUserId());
        }
        for (UserInfoListener l : listeners) l.onUserInfoUpdated(info);
    }

    public synchronized void setProvider(RongIM.UserInfoProvider provider, boolean cacheAnswers) {
        this.provider = provider;
        this.cacheProviderAnswers = cacheAnswers;
        asked.clear();
    }

    public void addListener(UserInfoListener l) { listeners.add(l); }

    public void removeListener(UserInfoListener l) { listeners.remove(l); }
}
