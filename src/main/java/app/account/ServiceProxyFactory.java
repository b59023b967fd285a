package app.account;

import im.sdk.AgentApi;
import im.sdk.ConnectionApi;
import im.sdk.ConversationApi;
import im.sdk.ConversationService;
import im.sdk.GroupApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ServiceProxyFactory<T> implements InvocationHandler {

    private Class<T> serviceClass;

    private Object delegate;

    public ServiceProxyFactory(Class<T> service) {
        this.serviceClass = service;
    }

    @SuppressWarnings("unchecked")
    public <T> T createProxy() throws Exception {
        // 获取实现的单例,实现类需要有public static getInstance()
        Class implClazz = ProxyRegistry.getImplMappings().get(serviceClass);
        if (implClazz != null) {
            delegate = implClazz.getMethod("getInstance").invoke(null);
        }

        return (T) Proxy.newProxyInstance(
                serviceClass.getClassLoader(),
                new Class[]{this.serviceClass},
                this
        );
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (delegate != null) {
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        //接口定义的返回值
        if (method.getReturnType() != void.class && method.getReturnType() != Void.class) {
            Object value = ProxyRegistry.defaultValues.get(method.getReturnType());
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * 可以注册实现的映射和各种基本类型的默认值
     */
    private static class ProxyRegistry {

        //实现的映射
        private static final Map<Class, Class> implMappings;
        //默认的基本类型的返回值映射
        private static final Map<Class, Object> defaultValues;

        static {
            implMappings = new HashMap<>();
            implMappings.put(ConnectionApi.class, ImConnectionManager.class);
            implMappings.put(AgentApi.class, AgentServiceImpl.class);
            implMappings.put(ConversationService.class, ConversationManager.class);
            implMappings.put(ConversationApi.class, ChatManager.class);
            implMappings.put(GroupApi.class, ContactManager.class);

            defaultValues = new HashMap<>();
            defaultValues.put(Integer.TYPE, 0);
            defaultValues.put(Long.TYPE, 0L);
            defaultValues.put(Boolean.TYPE, false);
            defaultValues.put(Byte.TYPE, (byte) 0);
            defaultValues.put(Float.TYPE, 0F);
            defaultValues.put(Double.TYPE, 0D);
            defaultValues.put(Character.TYPE, '\u0000');
        }

        static Map<Class, Class> getImplMappings() {
            return implMappings;
        }
    }

}
