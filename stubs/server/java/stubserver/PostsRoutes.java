// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static stubserver.StubServer.*;

/** Stand-in routes of the posts, bars (plates), other users' and drafts screens. */
public final class PostsRoutes {

    private PostsRoutes() {
    }

    /** A route that another area may also serve (the other one wins). */
    private static void shared(String key, Route h) {
        if (!ROUTES.containsKey(key)) {
            route(key, h);
        }
    }

    public static void register() {
        route("/post/post-details", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            if (p == null || p.draft == 1 && p.author != r.uid()) {
                return fail(2, "帖子不存在");
            }
            p.read_num++;
            if (r.user != null && !p.readers.contains(r.uid())) {
                p.readers.add(r.uid());
            }
            return ok(obj("post", Db.postView(p, r.user)));
        });
        route("/post/comment-list", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            if (p == null) {
                return fail(2, "帖子不存在");
            }
            List<Object> l = new ArrayList<>();
            for (Db.Comment c : page(Db.where(Db.commentsOf(p), c -> c.parent == 0), r)) {
                List<Object> children = new ArrayList<>();
                for (Db.Comment child : Db.where(Db.comments, x -> x.parent == c.id)) {
                    children.add(commentView(child, p, r.user, new ArrayList<>()));
                }
                l.add(commentView(c, p, r.user, children));
            }
            return ok(obj("commentList", l));
        });
        route("/post/post-comment", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            String content = r.s("content", "");
            if (r.user == null) {
                return fail(-1, "请先登录");
            }
            if (p == null || content.isEmpty()) {
                return fail(2, p == null ? "帖子不存在" : "内容为空");
            }
            Db.Comment answered = Db.find(Db.comments, r.i("commentId", 0));
            Db.Comment c = new Db.Comment();
            c.id = Db.nextId(Db.comments);
            c.post = p.id;
            c.user = r.uid();
            c.reply_to = answered == null ? 0 : answered.id;
            c.parent = answered == null ? 0 : answered.parent == 0 ? answered.id : answered.parent;
            c.content = content;
            c.create_time = Db.now();
            Db.comments.add(c);
            if (p.author != c.user) {
                Db.notify("comment", p.author, c.user, p.id, c.id);
            }
            if (answered != null && answered.user != c.user && answered.user != p.author) {
                Db.notify("comment", answered.user, c.user, p.id, c.id);
            }
            mentions(content, c.user, p.id, c.id);
            return reply(200, "评论成功", obj("commentId", c.id));
        });
        route("/post/delete-comment", r -> {
            Db.Comment c = Db.find(Db.comments, r.i("commentId", 0));
            if (c == null || c.user != r.uid()) {
                return fail(2, c == null ? "评论不存在" : "只能删除自己的评论");
            }
            Db.comments.removeIf(x -> x.id == c.id || x.parent == c.id);
            return reply(200, "删除成功", obj());
        });
        route("/post/vote-up", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            if (r.user == null || p == null) {
                return fail(-1, r.user == null ? "请先登录" : "帖子不存在");
            }
            boolean on = Db.toggle(p.likes, r.uid());
            if (on) {
                if (p.author != r.uid()) {
                    Db.notify("vote", p.author, r.uid(), p.id, 0);
                }
            }
            return reply(200, on ? "点赞成功" : "已取消点赞", obj("operation", on ? 1 : 0));
        });
        route("/user/follow", r -> {
            Db.User other = Db.user(r.i("beConcernedId", 0));
            if (r.user == null || other == null || other.id == r.uid()) {
                return fail(-1, r.user == null ? "请先登录" : other == null ? "用户不存在" : "不能关注自己");
            }
            boolean on = Db.toggle(r.user.follows, other.id);
            return reply(200, on ? "关注成功" : "已取消关注", obj("operation", on ? 1 : 0));
        });
        route("/post/collect-post", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            if (r.user == null || p == null) {
                return fail(-1, r.user == null ? "请先登录" : "帖子不存在");
            }
            if (r.user.collected_posts.contains(p.id)) {
                return fail(2, "已经收藏过了");
            }
            r.user.collected_posts.add(p.id);
            return reply(200, "收藏成功", obj("operation", 1));
        });
        shared("/post/cancel-collect", r -> {
            if (r.user == null || !r.user.collected_posts.remove((Integer) r.i("postId", 0))) {
                return fail(2, "没有收藏这个帖子");
            }
            return reply(200, "已取消收藏", obj("operation", 0));
        });
        route("/post/delete-post", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            if (p == null || p.author != r.uid()) {
                return fail(2, p == null ? "帖子不存在" : "只能删除自己的帖子");
            }
            remove(p);
            return reply(200, "删除成功", obj());
        });

        // plates
        route("/plate/plate-details", r -> {
            Db.Plate p = Db.find(Db.plates, r.i("plateId", 0));
            if (p == null) {
                return fail(2, "圈子不存在");
            }
            p.read_num++;
            List<Object> top = new ArrayList<>(), followers = new ArrayList<>();
            for (Db.Post x : Db.where(Db.postsIn(p), x -> x.is_top == 1)) {
                top.add(obj("_id", x.id, "title", x.title));
            }
            for (Db.User u : Db.followersOf(p)) {
                if (followers.size() < 8) {
                    followers.add(obj("_id", u.id, "nick_name", u.nick_name, "icon_url", u.icon_url));
                }
            }
            return ok(obj("plate", obj("baseInfo", Db.plateView(p, r.user), "posts", top, "follow_users", followers)));
        });
        route("/plate/base-info", r -> {
            Db.Plate p = Db.find(Db.plates, r.i("plateId", 0));
            return p == null ? fail(2, "圈子不存在") : ok(obj("plate", Db.plateView(p, r.user)));
        });
        route("/plate/follow", r -> {
            Db.Plate p = Db.find(Db.plates, r.i("plateId", 0));
            if (r.user == null || p == null) {
                return fail(-1, r.user == null ? "请先登录" : "圈子不存在");
            }
            boolean on = Db.toggle(r.user.plates, p.id);
            return reply(200, on ? "订阅成功" : "已取消订阅", obj("operation", on ? 1 : 0));
        });
        route("/plate/follow-user", r -> {
            Db.Plate p = Db.find(Db.plates, r.i("plateId", 0));
            if (p == null) {
                return fail(2, "圈子不存在");
            }
            List<Db.User> members = Db.followersOf(p);
            members.sort(Comparator.comparingInt(u -> role(p, u) == 0 ? 3 : role(p, u)));
            List<Object> l = new ArrayList<>();
            for (Db.User u : page(members, r)) {
                Map<String, Object> v = Db.userView(u, r.user);
                v.put("identify_type", role(p, u));
                l.add(v);
            }
            return ok(obj("userList", l));
        });
        route("/post/plate-hot-list", r -> postList(r, plateOf(r), true));
        route("/post/plate-new-list", r -> postList(r, plateOf(r), false));
        route("/post/hot-list", r -> postList(r, Db.where(Db.posts, x -> x.draft == 0), true));
        shared("/plate/plate-list", r -> {
            List<Object> l = new ArrayList<>(), rec = new ArrayList<>();
            // interviewer (my bars): that user's subscribed bars; without it (the ring tab) all bars
            Db.User u = Db.user(r.i("interviewer", 0));
            for (Db.Plate p : page(u == null ? Db.plates : Db.where(Db.plates, x -> u.plates.contains(x.id)), r)) {
                l.add(Db.plateView(p, r.user));
            }
            if (r.i("pageIndex", 0) == 0) {
                List<Db.Plate> byFans = new ArrayList<>(Db.plates);
                byFans.sort((a, b) -> Db.followersOf(b).size() - Db.followersOf(a).size());
                for (Db.Plate p : byFans) {
                    rec.add(obj("_id", p.id, "name", p.name));
                }
            }
            return ok(obj("plateList", l, "recommendList", rec));
        });

        // a user's posts by day (interviewer: another user's home; userId: the mine tab)
        shared("/user-info/post-list", r -> {
            Db.User u = Db.user(r.i("interviewer", r.i("userId", r.uid())));
            Map<String, List<Object>> days = new LinkedHashMap<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            for (Db.Post p : u == null ? new ArrayList<Db.Post>() : page(Db.postsOf(u), r)) {
                days.computeIfAbsent(day.format(new Date(p.create_time * 1000L)), k -> new ArrayList<>())
                        .add(Db.postView(p, r.user));
            }
            List<Object> l = new ArrayList<>();
            days.forEach((time, posts) -> l.add(obj("time", time, "posts", posts)));
            return ok(obj("postList", l));
        });

        // drafts and publishing
        route("/post/delete-draft", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            if (p == null || p.draft != 1 || p.author != r.uid()) {
                return fail(2, "草稿不存在");
            }
            remove(p);
            return reply(200, "删除成功", obj());
        });
        route("/post/edit-post", r -> {
            Db.Post p = Db.find(Db.posts, r.i("postId", 0));
            String title = r.s("title", "");
            if (p == null || p.author != r.uid() || title.isEmpty()) {
                return fail(2, p == null || p.author != r.uid() ? "帖子不存在" : "标题不能为空");
            }
            p.title = title;
            if (p.draft == 1) {
                p.draft = 0;
                p.create_time = Db.now();
            }
            return reply(200, "发布成功", published(p));
        });
        route("/post/release-post", r -> {
            String title = r.s("title", "");
            if (r.user == null || title.isEmpty()) {
                return fail(-1, r.user == null ? "请先登录" : "标题不能为空");
            }
            Db.Post p = new Db.Post();
            p.id = Db.nextId(Db.posts);
            p.author = r.uid();
            p.title = title;
            p.text = r.s("content", "");
            p.create_time = Db.now();
            Db.Plate plate = Db.find(Db.plates, r.i("plateId", 0));
            if (plate != null) {
                p.plates.add(plate.id);
            }
            if (!p.text.isEmpty()) {
                Db.Source s = new Db.Source();
                s.type = Db.SOURCE_TEXT;
                s.src = p.text;
                p.sources.add(s);
            }
            for (Req.Upload f : r.files.values()) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
                Db.Source s = new Db.Source();
                s.type = Db.SOURCE_IMAGE;
                s.width = img == null ? 480 : img.getWidth();
                s.height = img == null ? 320 : img.getHeight();
                s.src = store(f);
                s.poster_url = s.src;
                p.sources.add(s);
            }
            Db.posts.add(p);
            mentions(p.text, p.author, p.id, 0);
            return reply(200, "发布成功", published(p));
        });
    }

    /** 1 大管家 (owner), 2 管理员 (admin), 0 member. */
    private static int role(Db.Plate p, Db.User u) {
        return p.owner == u.id ? 1 : p.admins.contains(u.id) ? 2 : 0;
    }

    private static List<Db.Post> plateOf(Req r) {
        Db.Plate p = Db.find(Db.plates, r.i("plateId", 0));
        return p == null ? new ArrayList<>() : Db.postsIn(p);
    }

    /** Hot: most likes and comments first; else newest first. */
    private static Object postList(Req r, List<Db.Post> posts, boolean hot) {
        posts.sort((a, b) -> b.create_time - a.create_time);
        if (hot) {
            posts.sort((a, b) -> heat(b) - heat(a));
        }
        List<Object> l = new ArrayList<>();
        for (Db.Post p : page(posts, r)) {
            l.add(Db.postView(p, r.user));
        }
        return ok(obj("postList", l));
    }

    private static int heat(Db.Post p) {
        return p.likes.size() + Db.commentsOf(p).size();
    }

    private static Object commentView(Db.Comment c, Db.Post p, Db.User viewer, List<Object> children) {
        Db.Plate plate = p.plates.isEmpty() ? null : Db.find(Db.plates, p.plates.get(0));
        Db.User u = Db.user(c.user);
        return obj("_id", c.id, "content", c.content, "create_time", c.create_time,
                "plate", obj("name", plate == null ? "" : plate.name),
                "comment_user", u == null ? obj("_id", 0, "nick_name", "", "icon_url", "", "current_user", obj("relationship", Db.REL_STRANGE))
                        : Db.userView(u, viewer),
                "child_list", children);
    }

    /** An "ait" message to every other user whose nick name the text mentions as @name. */
    private static void mentions(String text, int from, int post, int comment) {
        for (Db.User u : Db.users) {
            if (u.id != from && u.nick_name != null && text.contains("@" + u.nick_name)) {
                Db.notify("ait", u.id, from, post, comment);
            }
        }
    }

    private static void remove(Db.Post p) {
        Db.posts.remove(p);
        Db.comments.removeIf(c -> c.post == p.id);
        for (Db.User u : Db.users) {
            u.collected_posts.remove((Integer) p.id);
        }
    }

    private static Map<String, Object> published(Db.Post p) {
        return obj("postId", p.id, "share_info", obj("title", p.title, "content", p.text,
                "share_url", "https://app.example/share/post/" + p.id, "company_logo", pic(96, 96, "ff7043")));
    }
}
