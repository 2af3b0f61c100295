/*
 * Wraps an OkHttp Cookie so it can go through Java serialization, which Cookie itself does not
 * support. writeObject writes the cookie's parts one by one, and readObject rebuilds a Cookie from
 * them with Cookie.Builder. getCookies then prefers the rebuilt cookie over the one given to the
 * constructor. The read order must match the write order exactly, field for field and type for
 * type.
 */
package cn.cytara.sousuilib.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class OkHttpCookies implements Serializable {

    /**
     * Both fields are transient, so default serialization skips them and only the custom
     * writeObject/readObject stream carries cookie data.
     */
    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public OkHttpCookies(Cookie cookies){
        this.cookies = cookies;
    }
    /**
     * Returns the cookie rebuilt by readObject when there is one, otherwise the cookie passed to
     * the constructor.
     */
    public Cookie getCookies(){
        Cookie bestCookies = cookies;
        if (clientCookies != null){
            bestCookies = clientCookies;
        }
        return bestCookies;
    }
    /**
     * Writes, in order: name, value, expiresAt (long), domain, path, then the secure, httpOnly,
     * hostOnly and persistent flags. readObject reads this same sequence back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name).value(value).expiresAt(expiresAt);
        // hostOnly picks hostOnlyDomain, so the rebuilt cookie matches only that exact host,
        // instead of domain, which also matches subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain):builder.domain(domain);
        builder= builder.path(path);

        // The builder's secure() and httpOnly() take no argument and only turn a flag on, so each
        // is called only when the stored flag is true.
        if (secure) builder = builder.secure();
        if (httpOnly) builder = builder.httpOnly();
        clientCookies = builder.build();
    }
}
