// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubserver.StubServer.obj;

/**
 * The stand-in server's state, in memory, loaded from stub-data.json (stubs/server/data). Each top-level array
 * of that file is a table: a mutable list of records, typed by a class here or by an area's own class
 * ({@link #table}). Values the app's Constants must agree with are named here.
 */
public final class Db {

    // Contract with com.quanevik.zaizai.utils.Constants
    public static final int REL_STRANGE = 0, REL_FOLLOWED = 1, REL_FANS = 2, REL_EACH = 3, REL_SELF = 4;
    public static final int LINK_POST_DETAILS = 1, LINK_H5 = 2, LINK_POST_LIST = 3, LINK_MATERIAL_GROUP = 4;
    public static final int SOURCE_TEXT = 1, SOURCE_IMAGE = 2, SOURCE_VIDEO = 3, SOURCE_AUDIO = 4;
    /** USER_MESSAGE_TYPE_* (messageType of /message/empty-message) for the Message types comment, vote, ait. */
    public static final int MSG_COMMENT = 1, MSG_VOTE = 2, MSG_AIT = 3;

    public static class Rec {
        public int id;
    }

    public static class User extends Rec {
        /** password is UiUtils.encodePassword(plain): lowercase hex MD5 of the UTF-8 text. */
        public String mobile, password, user_name, nick_name, icon_url, signature = "", token;
        public int gender, birthday, identify_type, create_time;
        public List<Integer> follows = new ArrayList<>(), plates = new ArrayList<>(),
                collected_posts = new ArrayList<>(), collected_groups = new ArrayList<>(), unlocked_categories = new ArrayList<>();
    }

    public static class Plate extends Rec {
        public String name, desc = "", poster_url, icon_url, category = "";
        public List<String> tags = new ArrayList<>();
        public int read_num, owner, create_time;
        public List<Integer> admins = new ArrayList<>();
    }

    /** One part of a post: SOURCE_* type, size, src (text or URL), poster_url (video/picture still). */
    public static class Source {
        public int type, width, height;
        public String src = "", poster_url = "";
    }

    public static class Post extends Rec {
        public int author, create_time, read_num, is_top, is_recommend, draft, group_id;
        public String title = "", text = "", poster_url = "";
        public List<Integer> plates = new ArrayList<>(), likes = new ArrayList<>(), readers = new ArrayList<>();
        public List<Source> sources = new ArrayList<>();
        public List<String> tags = new ArrayList<>();
    }

    /** parent 0 = a comment on the post, else the id of the top comment it answers (reply_to: the comment replied to). */
    public static class Comment extends Rec {
        public int post, user, parent, reply_to, create_time;
        public String content = "";
    }

    public static class Category extends Rec {
        public String name, avatar_url, poster_url;
    }

    public static class Face extends Rec {
        public int core_x, core_y, core_width, core_height;
        public String material_url;
    }

    public static class Material extends Rec {
        public String source_url;
        public int width, height;
        public List<String> dialogue = new ArrayList<>();
        public List<Face> faces = new ArrayList<>();
    }

    /** A play material group (category's "star"); is_locked 1 = locked until the user unlocks the category. */
    public static class Group extends Rec {
        public int category, is_locked, create_time;
        public String name, poster_url;
        public List<String> tags = new ArrayList<>();
        public List<Material> materials = new ArrayList<>();
    }

    /**
     * type: system | comment | ait | vote. to: the receiver (0 = everyone, system). from, post, comment: ids (0 = none).
     * read / deleted: ids of users who read / deleted it.
     */
    public static class Message extends Rec {
        public String type, content = "", link_url = "";
        public int to, from, post, comment, link_type, create_time;
        public List<Integer> read = new ArrayList<>(), deleted = new ArrayList<>();
    }

    /** Home banners: content is the image URL. position: top (app-index-top) or index. */
    public static class Banner extends Rec {
        public String type = "", content = "", link_url = "", position = "top";
        public int link_type;
    }

    /** Search tags: kind post | plate | material, source_id the post / plate / group id. */
    public static class Tag extends Rec {
        public String kind, title;
        public int source_id;
    }

    public static List<User> users;
    public static List<Plate> plates;
    public static List<Post> posts;
    public static List<Comment> comments;
    public static List<Category> categories;
    public static List<Group> groups;
    public static List<Message> messages;
    public static List<Banner> banners;
    public static List<Tag> tags;

    static JsonObject seed;
    private static final Map<String, List<?>> TABLES = new HashMap<>();

    private Db() {
    }

    /** (Re)loads every table from stub-data.json: the state as at start. */
    public static synchronized void load() {
        seed = JsonParser.parseReader(new InputStreamReader(
                Db.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        TABLES.clear();
        users = table("users", User.class);
        plates = table("plates", Plate.class);
        posts = table("posts", Post.class);
        comments = table("comments", Comment.class);
        categories = table("categories", Category.class);
        groups = table("groups", Group.class);
        messages = table("messages", Message.class);
        banners = table("banners", Banner.class);
        tags = table("tags", Tag.class);
    }

    /** The table under a top-level key of stub-data.json as a mutable list of type (an empty list if absent). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> table(String key, Class<T> type) {
        return (List<T>) TABLES.computeIfAbsent(key, k -> {
            JsonElement e = seed.get(k);
            List<T> l = e == null ? null : StubServer.GSON.fromJson(e, TypeToken.getParameterized(List.class, type).getType());
            return l == null ? new ArrayList<>() : l;
        });
    }

    /** Seconds since the epoch, as the app's times are. */
    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The next free id of a table. */
    public static int nextId(List<? extends Rec> t) {
        int max = 0;
        for (Rec r : t) {
            max = Math.max(max, r.id);
        }
        return max + 1;
    }

    /** Adds id to l if absent, else removes it; answers whether it is in l now (a toggle's new state). */
    public static boolean toggle(List<Integer> l, int id) {
        boolean on = !l.remove((Integer) id);
        if (on) {
            l.add(id);
        }
        return on;
    }

    public static <T extends Rec> T find(List<T> t, int id) {
        for (T r : t) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    public static <T> List<T> where(List<T> t, Predicate<T> p) {
        return t.stream().filter(p).collect(Collectors.toList());
    }

    public static User user(int id) {
        return find(users, id);
    }

    public static User byToken(String token) {
        if (token == null || token.isEmpty() || "null".equals(token) || "0".equals(token)) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public static User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** A user's token, given a new one first if the user has none (a test's direct sign-in). */
    public static String signIn(User u) {
        if (u.token == null || u.token.isEmpty()) {
            u.token = "t" + u.id + "-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        }
        return u.token;
    }

    // ---- relations and counts -------------------------------------------------------------------------

    /** How other stands to viewer (REL_*); STRANGE for an anonymous viewer. */
    public static int relationship(User viewer, User other) {
        if (viewer == null || other == null) {
            return REL_STRANGE;
        }
        if (viewer.id == other.id) {
            return REL_SELF;
        }
        boolean iFollow = viewer.follows.contains(other.id), theyFollow = other.follows.contains(viewer.id);
        return iFollow && theyFollow ? REL_EACH : iFollow ? REL_FOLLOWED : theyFollow ? REL_FANS : REL_STRANGE;
    }

    public static List<User> fans(User u) {
        return where(users, x -> x.follows.contains(u.id));
    }

    /** Published (non-draft) posts of a user, newest first. */
    public static List<Post> postsOf(User u) {
        List<Post> l = where(posts, p -> p.author == u.id && p.draft == 0);
        l.sort((a, b) -> b.create_time - a.create_time);
        return l;
    }

    public static List<Post> postsIn(Plate p) {
        return where(posts, x -> x.draft == 0 && x.plates.contains(p.id));
    }

    public static List<User> followersOf(Plate p) {
        return where(users, u -> u.plates.contains(p.id));
    }

    public static List<Comment> commentsOf(Post p) {
        return where(comments, c -> c.post == p.id);
    }

    /** A message to a user (comment / ait / vote), e.g. when one user comments on, @-mentions or likes another's post. */
    public static Message notify(String type, int to, int from, int post, int comment) {
        Message m = new Message();
        m.id = nextId(messages);
        m.type = type;
        m.to = to;
        m.from = from;
        m.post = post;
        m.comment = comment;
        m.create_time = now();
        messages.add(m);
        return m;
    }

    // ---- bean-shaped views (field names as the app's beans) ------------------------------------------------

    /** UserBean: profile, counts and current_user.relationship / is_followed for the viewer (may be null). */
    public static Map<String, Object> userView(User u, User viewer) {
        int rel = relationship(viewer, u);
        return obj("_id", u.id, "nick_name", u.nick_name, "icon_url", u.icon_url, "signature", u.signature,
                "mobile", u.mobile, "gender", u.gender, "birthday", u.birthday, "identify_type", u.identify_type,
                "post_num", postsOf(u).size(), "plate_num", u.plates.size(), "follow_num", u.follows.size(),
                "fans_num", fans(u).size(), "favorites_num", u.collected_posts.size() + u.collected_groups.size(),
                "credit_num", 0,
                "current_user", obj("relationship", rel, "is_followed", rel == REL_FOLLOWED || rel == REL_EACH ? 1 : 0));
    }

    /** PlateBean: counts and current_user.is_followed for the viewer. */
    public static Map<String, Object> plateView(Plate p, User viewer) {
        int today = now() - now() % 86400;
        List<Post> in = postsIn(p);
        int followed = viewer != null && viewer.plates.contains(p.id) ? 1 : 0;
        return obj("_id", p.id, "name", p.name, "desc", p.desc, "poster_url", p.poster_url, "icon_url", p.icon_url,
                "follow_num", followersOf(p).size(), "post_num", in.size(),
                "post_num_today", (int) in.stream().filter(x -> x.create_time >= today).count(),
                "read_num", p.read_num, "is_follow", followed, "current_user", obj("is_followed", followed));
    }

    /** PostBean: content, counts, plates, author, like_persons, share_info and current_user for the viewer. */
    public static Map<String, Object> postView(Post p, User viewer) {
        List<String> pictures = new ArrayList<>();
        for (Source s : p.sources) {
            if (s.type == SOURCE_IMAGE) {
                pictures.add(s.src);
            }
        }
        List<Object> plateList = new ArrayList<>(), likers = new ArrayList<>();
        for (int id : p.plates) {
            Plate pl = find(plates, id);
            if (pl != null) {
                plateList.add(obj("_id", pl.id, "name", pl.name, "poster_url", pl.poster_url));
            }
        }
        for (int id : p.likes) {
            User u = user(id);
            if (u != null) {
                likers.add(obj("_id", u.id, "nick_name", u.nick_name, "icon_url", u.icon_url));
            }
        }
        int uid = viewer == null ? 0 : viewer.id;
        User author = user(p.author);
        return obj("_id", p.id, "postId", p.id, "group_id", p.group_id, "title", p.title,
                "poster_url", p.poster_url.isEmpty() && !pictures.isEmpty() ? pictures.get(0) : p.poster_url,
                "text_content", p.text, "create_time", p.create_time, "like_num", p.likes.size(), "read_num", p.read_num,
                "collection_num", (int) users.stream().filter(u -> u.collected_posts.contains(p.id)).count(),
                "is_top", p.is_top, "comment_num", commentsOf(p).size(), "is_recommend", p.is_recommend,
                "picture", pictures, "post_source", p.sources, "plates", plateList,
                "author", author == null ? obj("_id", 0, "nick_name", "", "icon_url", "") : userView(author, viewer),
                "like_persons", likers,
                "share_info", obj("postId", p.id, "title", p.title, "content", p.text,
                        "company_logo", StubServer.pic(96, 96, "ff7043"), "share_url", "https://app.example/share/post/" + p.id),
                "current_user", obj("is_like", p.likes.contains(uid) ? 1 : 0,
                        "is_collected", viewer != null && viewer.collected_posts.contains(p.id) ? 1 : 0,
                        "is_read", p.readers.contains(uid) ? 1 : 0, "is_posted", p.author == uid ? 1 : 0));
    }
}
