/*
 * Builds a dynamic proxy for an IM service interface and forwards its calls to a newly created
 * implementation object. getProxy looks the interface up in a private static registry of
 * interface-to-class pairs, creates an instance of the mapped class with its no-argument
 * constructor, and returns a proxy that routes every call through invoke. The target is held per
 * handler, so a second getProxy call on the same handler replaces it, and proxies from both calls
 * then use the newer object.
 */
package ctrip.android.imlib.sdk;

import androidx.annotation.Keep;

import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.friend.IMFriendService;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.IMChatManager;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.manager.IMFriendManager;
import ctrip.android.imlib.sdk.manager.IMGroupManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMUserManager;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.user.IMUserService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : InvocationHandler
 */
@Keep
public class IMInvocationHandler<T> implements InvocationHandler {
    private Class<T> service;
    /**
     * Target receiving forwarded calls; getProxy sets it, and it stays null when the interface has
     * no registry entry.
     */
    private Object object;

    public IMInvocationHandler(Class<T> services) {
        this.service = services;
    }

    public <T> T getProxy() throws Exception {
        Class clazz = IMServieRegist.serviceMap.get(service);
        if (clazz != null) {
            // Exceptions from newInstance, such as a missing or inaccessible no-argument
            // constructor, propagate to the caller, since getProxy declares throws Exception.
            object = clazz.newInstance();
        }
        // 第一个参数指定产生代理对象的类加载器，需要将其指定为和目标对象同一个类加载器
        // 第二个参数要实现和目标对象一样的接口，所以只需要拿到目标对象的实现接口
        // 第三个参数表明这些被拦截的方法在被拦截时需要执行哪个InvocationHandler的invoke方法
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, this);
    }

    /**
     * 关联的这个实现类的方法被调用时将被执行
     * invoke方法里面就发生了我们所说的方法调用
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Every proxy call is forwarded unchanged to the target. Exceptions thrown by the target
        // are rethrown as their own type.
        try {
            return method.invoke(object, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /**
     * Registry of seven service interfaces mapped to their manager classes; it is filled once when
     * the class initializes and only read afterwards.
     */
    private static class IMServieRegist {
        private static final Map<Class, Class> serviceMap = new HashMap<>();

        static {
            serviceMap.put(IMConversationService.class, IMConversationManager.class);
            serviceMap.put(IMChatService.class, IMChatManager.class);
            serviceMap.put(IMGroupService.class, IMGroupManager.class);
            serviceMap.put(IMUserService.class, IMUserManager.class);
            serviceMap.put(IMLoginService.class, IMLoginManager.class);
            serviceMap.put(IMConnectionService.class, IMConnectManager.class);
            serviceMap.put(IMFriendService.class, IMFriendManager.class);
        }
    }
}
