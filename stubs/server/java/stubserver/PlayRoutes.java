// Stand-in for the app's own server (not here): part of a small working replacement on the JDK's HttpsServer.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static stubserver.StubServer.*;

/** Stand-in routes of the play screens (categories, groups, materials, publishing made pictures) and of settings. */
public final class PlayRoutes {

    private PlayRoutes() {
    }

    /** Feedback sent from Settings. */
    public static class Feedback extends Db.Rec {
        public int user, create_time;
        public String content;
    }

    /** A group is locked for a user until the user unlocks its category. */
    static int locked(Db.Group g, Db.User u) {
        return g.is_locked == 1 && (u == null || !u.unlocked_categories.contains(g.category)) ? 1 : 0;
    }

    public static void register() {
        route("/category/category-details", r -> {
            Db.Category c = Db.find(Db.categories, r.i("categoryId", 0));
            return c == null ? fail(2, "分类不存在") : ok(obj("category",
                    obj("_id", c.id, "name", c.name, "avatar_url", c.avatar_url, "poster_url", c.poster_url)));
        });
        route("/play/group-list", r -> {
            Db.Category c = Db.find(Db.categories, r.i("categoryId", 0));
            if (c == null) {
                return fail(2, "分类不存在");
            }
            List<Object> l = new ArrayList<>();
            for (Db.Group g : page(Db.where(Db.groups, x -> x.category == c.id), r)) {
                l.add(obj("_id", g.id, "name", g.name, "poster_url", g.poster_url, "is_locked", locked(g, r.user),
                        "current_user", obj("is_collected", r.user != null && r.user.collected_groups.contains(g.id) ? 1 : 0)));
            }
            return ok(obj("groupList", l, "share_info", obj("title", "分享「" + c.name + "」解锁更多素材",
                    "share_url", "https://app.example/share/category/" + c.id, "company_logo", pic(96, 96, "ff7043"))));
        });
        route("/category/unlocked", r -> {
            Db.Category c = Db.find(Db.categories, r.i("categoryId", 0));
            if (r.user == null || c == null) {
                return fail(r.user == null ? -1 : 1, r.user == null ? "请先登录" : "解锁失败");
            }
            if (!r.user.unlocked_categories.contains(c.id)) {
                r.user.unlocked_categories.add(c.id);
            }
            return ok(obj("operation", 1));
        });
        route("/play/collect-material", r -> {
            Db.Group g = Db.find(Db.groups, r.i("groupId", 0));
            if (r.user == null || g == null) {
                return fail(-1, r.user == null ? "请先登录" : "素材不存在");
            }
            boolean on = Db.toggle(r.user.collected_groups, g.id);
            return reply(200, on ? "收藏成功" : "已取消收藏", obj("operation", on ? 1 : 0));
        });
        route("/play/material-list", r -> {
            Db.Group g = Db.find(Db.groups, r.i("groupId", 0));
            if (g == null || locked(g, r.user) == 1) {
                return fail(2, g == null ? "素材不存在" : "请先分享解锁");
            }
            List<Object> l = new ArrayList<>();
            for (Db.Material m : g.materials) {
                List<Object> faces = new ArrayList<>();
                for (Db.Face f : m.faces) {
                    faces.add(obj("_id", f.id, "source_id", m.id, "core_x", f.core_x, "core_y", f.core_y,
                            "core_width", f.core_width, "core_height", f.core_height, "material_url", f.material_url));
                }
                l.add(obj("_id", m.id, "source_url", m.source_url, "width", m.width, "height", m.height,
                        "source_dialogue", m.dialogue, "materialsList", faces));
            }
            return ok(obj("_id", g.id, "name", g.name, "category_id", g.category, "materialList", l));
        });
        route("/user/feedback", r -> {
            String content = r.s("content", "").trim();
            if (content.isEmpty()) {
                return fail(1, "反馈内容不能为空");
            }
            List<Feedback> all = Db.table("feedback", Feedback.class);
            Feedback f = new Feedback();
            f.id = Db.nextId(all);
            f.user = r.uid();
            f.content = content;
            f.create_time = Db.now();
            all.add(f);
            return ok(obj("_id", f.id));
        });
        // ReleaseWanPostActivity: the pictures made from a group, published as a post of its author.
        route("/post/release-wan-post", r -> {
            String title = r.s("title", "");
            Db.Group g = Db.find(Db.groups, r.i("groupId", 0));
            if (r.user == null || title.isEmpty() || g == null || r.files.isEmpty()) {
                return fail(1, r.user == null ? "请先登录" : title.isEmpty() ? "标题不能为空" : "发布失败");
            }
            Db.Post p = new Db.Post();
            p.id = Db.nextId(Db.posts);
            p.author = r.uid();
            p.title = title;
            p.group_id = g.id;
            p.create_time = Db.now();
            for (Req.Upload f : r.files.values()) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(f.data));
                Db.Source s = new Db.Source();
                s.type = Db.SOURCE_IMAGE;
                s.width = img == null ? 0 : img.getWidth();
                s.height = img == null ? 0 : img.getHeight();
                s.src = store(f);
                s.poster_url = s.src;
                p.sources.add(s);
            }
            Db.posts.add(p);
            Map<String, Object> view = Db.postView(p, r.user);
            return reply(200, "发布成功", obj("postId", p.id, "share_info", view.get("share_info")));
        });
    }
}
