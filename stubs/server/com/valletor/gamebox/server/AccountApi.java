// Part of the stand-in for the game box server (not the real server): see README.md, "Stand-ins".
package com.valletor.gamebox.server;

import com.valletor.gamebox.server.GameBoxServer.Raw;
import com.valletor.gamebox.server.GameBoxServer.Req;
import com.valletor.gamebox.server.Store.Msg;
import com.valletor.gamebox.server.Store.Pay;
import com.valletor.gamebox.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.valletor.gamebox.server.GameBoxServer.on;
import static com.valletor.gamebox.server.Store.PAGE;
import static com.valletor.gamebox.server.Store.m;

/** Accounts, codes, account safety, balances and payments, messages, and the site's own pages. */
class AccountApi {

    static final String NAME_RULE = "[A-Za-z0-9]{6,12}";

    static void install() {
        Store s = Store.S;
        on("user/login", r -> {
            User u = s.byName(r.p("username"));
            if (u == null) return m("a", "0", "b", "账号不存在");
            if (!u.password.equals(r.p.get("password"))) return m("a", "0", "b", "密码错误");
            return login(u, "登录成功");
        });
        on("user/register", r -> {
            String phone = r.p("phone");
            if (!phone.matches("1\\d{10}")) return m("a", "0", "b", "手机号码格式不正确");
            if (s.byPhone(phone) != null) return m("a", "0", "b", "该手机号已注册");
            if (!r.p("password").matches(NAME_RULE)) return m("a", "0", "b", "密码只能由6到12位英文或数字组成");
            if (!s.checkCode(phone, r.p("code"))) return m("a", "0", "b", "验证码错误");
            User u = create(phone, r.p("password"));
            u.phone = phone;
            return login(u, "注册成功");
        });
        on("user/GeneralReg", r -> {
            String name = r.p("username");
            if (!name.matches(NAME_RULE)) return m("a", "0", "b", "账号只能由6到12位英文或数字组成");
            if (!r.p("password").matches(NAME_RULE)) return m("a", "0", "b", "密码只能由6到12位英文或数字组成");
            if (s.byName(name) != null) return m("a", "0", "b", "账号已存在");
            return login(create(name, r.p("password")), "注册成功");
        });
        on("user/yzm", AccountApi::yzm);
        on("user/yzm3", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (u.phone.isEmpty()) return m("a", "0", "b", "请先绑定手机号");
            s.sendCode(u.phone);
            return m("a", "1", "b", "验证码已发送至" + Store.mask(u.phone));
        });
        on("user/phoneBangState", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            return m("a", "1", "c", m("state", u.phone.isEmpty() ? 0 : 1, "phoneNumber", Store.mask(u.phone),
                    "check", u.realname.isEmpty() ? 0 : 1));
        });
        on("user/phoneBinding", r -> {
            User u = s.user(r.p("uid"));
            String phone = r.p("phone");
            if (u == null) return m("b", "请先登录");
            if (!u.phone.isEmpty()) return m("b", "已绑定手机号，请先解绑");
            if (s.byPhone(phone) != null) return m("b", "该手机号已被绑定");
            if (!s.checkCode(phone, r.p("code"))) return m("b", "验证码错误");
            u.phone = phone;
            return m("b", "绑定成功");
        });
        on("user/jieBinding", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("b", "请先登录");
            if (u.phone.isEmpty()) return m("b", "未绑定手机号");
            if (!s.checkCode(u.phone, r.p("code"))) return m("b", "验证码错误");
            u.phone = "";
            return m("b", "解绑成功");
        });
        on("user/setName", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (r.p("nickname").isEmpty()) return m("a", "0", "b", "昵称不能为空");
            u.nickname = r.p("nickname");
            return m("a", "1", "b", "修改成功");
        });
        on("user/setPass", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (!u.password.equals(r.p.get("password"))) return m("a", "0", "b", "原密码错误");
            if (!r.p("newpassword").matches(NAME_RULE)) return m("a", "0", "b", "密码只能由6到12位英文或数字组成");
            u.password = r.p("newpassword");
            return m("a", "1", "b", "修改成功");
        });
        on("user/forgetPassword", r -> {
            User u = s.byName(r.p("username"));
            if (u == null) return m("a", "0", "b", "账号不存在");
            if (!r.p("password").equals(r.p("password2"))) return m("a", "0", "b", "两次输入的密码不一致");
            if (!r.p("password").matches(NAME_RULE)) return m("a", "0", "b", "密码只能由6到12位英文或数字组成");
            if (!s.checkCode(u.phone, r.p("code"))) return m("a", "0", "b", "验证码错误");
            u.password = r.p("password");
            return m("a", "1", "b", "密码重置成功");
        });
        on("user/is_check", r -> {
            User u = s.user(r.p("uid"));
            if (u == null || u.realname.isEmpty()) return m("a", "0", "b", "未认证");
            return m("a", "1", "b", "已认证", "c", m("realname", u.realname, "id_card",
                    u.idcard.substring(0, 4) + "**********" + u.idcard.substring(14)));
        });
        on("user/idcheck", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (!u.realname.isEmpty()) return m("a", "0", "b", "已实名认证");
            if (r.p("realname").isEmpty()) return m("a", "0", "b", "请输入姓名");
            if (!r.p("id_card").matches("\\d{17}[\\dXx]")) return m("a", "0", "b", "身份证号码格式不正确");
            u.realname = r.p("realname");
            u.idcard = r.p("id_card").toUpperCase();
            return m("a", "1", "b", "认证成功", "c", m("realname", u.realname, "id_card", u.idcard));
        });
        on("file/uploadavart", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            if (!r.files.containsKey("file")) return m("a", "0", "b", "请选择图片");
            u.avatar = GameBoxServer.keep(r.files.get("file").get(0));
            return m("a", "1", "b", "上传成功", "c", u.avatar);
        });
        on("user/get_money", r -> {
            User u = s.byName(r.p("username"));
            return u == null ? m() : m("c", m("money", String.valueOf(u.ptb), "gold", String.valueOf(u.score)));
        });
        on("Supermember/getSupermember", r -> {
            User u = s.user(r.p("uid"));
            if (u == null || u.vip.isEmpty()) return m("a", "0", "b", "暂未开通会员");
            return m("a", "1", "c", m("supermemberlevel", u.vip));
        });
        on("Pay/index", r -> {
            User u = s.user(r.p("d"));
            return u == null ? "0" : String.valueOf(u.ptb);
        });
        on("Pay/ptbRecord", r -> records(r, "ptb"));
        on("Pay/gameRecord", r -> records(r, "game"));
        on("Pay/djq_remain", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            int page = r.i("page", 1);
            return m("a", "1", "c", m("now_page", page, "total_page", Store.pages(u.vouchers.size(), PAGE),
                    "lists", Store.page(u.vouchers, page, PAGE)));
        });
        on("Wxpay/wxpay", r -> {
            Pay order = order(r, "微信");
            if (order == null) return m("code", "0", "msg", "下单失败，请先登录并输入正确金额");
            String data = GameBoxServer.GSON.toJson(m("appid", "wx_stand_in", "partnerid", "gamebox",
                    "prepayid", order.id, "noncestr", Integer.toHexString(s.random.nextInt()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay", "sign", ""));
            return m("code", "1", "msg", "下单成功", "data", data);
        });
        on("Alipay/alipay", r -> {
            Pay order = order(r, "支付宝");
            if (order == null) return m("code", "0", "msg", "下单失败，请先登录并输入正确金额");
            return m("code", "1", "msg", "下单成功", "data", "out_trade_no=" + order.id + "&total_amount=" + order.amount
                    + "&subject=" + r.p("paytype") + "&seller=gamebox");
        });
        on("user/about", r -> m("c", s.d.about));
        on("Update/versionCode", r -> m("a", "1", "b", "ok", "c", m("version", s.d.update.get("version"),
                "text", s.d.update.get("text"), "download_url", Store.base + "dl/gamebox.apk")));
        on("user/getloading", r -> m("a", "1", "b", Store.pic("splash"), "c", s.d.loading.get("gid")));
        on("/Apicloud/Getjpush/start", r -> {
            User u = s.byName(r.p("username"));
            if (u != null) u.jpush = r.p("registration_id");
            return "1";
        });
        on("update/listnews", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "-1", "b", "请先登录");
            List<Msg> mine = mine(u);
            if (mine.isEmpty()) return m("a", "-1", "b", "暂无消息");
            int page = r.i("page", 1);
            List<Object> c = new ArrayList<>();
            for (Msg msg : Store.page(mine, page, PAGE)) {
                c.add(m("id", msg.id, "title", msg.title, "content", msg.content, "addtime", msg.time,
                        "url", Store.base + "page/news/" + msg.id, "status", u.read.contains(msg.id) ? "1" : "0"));
            }
            return m("a", "1", "b", "ok", "nowpage", page, "allnum", Store.pages(mine.size(), PAGE), "c", c);
        });
        on("update/news", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录");
            for (Msg msg : mine(u)) {
                if (msg.id.equals(r.p("id"))) {
                    u.read.add(msg.id);
                    return m("a", "1", "b", "已读");
                }
            }
            return m("a", "0", "b", "消息不存在");
        });
        on("update/weidu", r -> {
            User u = s.user(r.p("uid"));
            if (u == null) return m("a", "0", "b", "请先登录", "c", "0");
            return m("a", "1", "b", "ok", "c", String.valueOf(Store.where(mine(u), msg -> !u.read.contains(msg.id)).size()));
        });
        on("welcome/jump", r -> {
            Store.Game g = s.game(r.p("gid"));
            User u = s.user(r.p("uid"));
            String link = g == null ? "" : "2".equals(g.kind) ? "page/play/" + g.id : "dl/" + g.apk + ".apk";
            if (g != null) return Raw.html(g.name, "<p>" + g.excerpt + "</p><a href=\"" + Store.base + link + "\">开始</a>");
            return u == null ? null : Raw.html("邀请", "<p>" + Raw.esc(Store.shown(u)) + " 邀请你加入游戏盒子</p>");
        });
        for (String page : new String[]{"user/information", "user/yinsi", "welcome/vip", "welcome/about"}) {
            on(page, r -> Raw.html(s.d.pages.get(page + ".title"), s.d.pages.get(page)));
        }
    }

    /** The pages behind the urls the server hands out: page/news|event|post|play/<id>. */
    static Object page(String kind, String id) {
        Store s = Store.S;
        for (Msg msg : s.d.messages) if (kind.equals("news") && msg.id.equals(id)) return Raw.html(msg.title, "<p>" + msg.content + "</p>");
        for (Store.Event e : s.d.events) if (kind.equals("event") && e.id.equals(id)) return Raw.html(e.title, "<p>" + e.content + "</p>");
        Store.Post p = kind.equals("post") ? s.post(id) : null;
        if (p != null) return Raw.html(Raw.esc(Store.shown(s.user(p.uid))), "<p>" + Raw.esc(p.content) + "</p>");
        Store.Game g = kind.equals("play") ? s.game(id) : null;
        return g == null ? null : Raw.html(g.name, "<p>" + g.excerpt + "</p><p>" + g.content + "</p>");
    }

    static Map<String, Object> login(User u, String msg) {
        return m("a", "1", "b", msg, "c", m("id", u.id, "username", u.username, "nickname", u.nickname,
                "headimgurl", Store.S.avatar(u)));
    }

    static User create(String username, String password) {
        User u = new User();
        u.id = Store.S.id();
        u.username = username;
        u.password = password;
        u.regtime = Store.now();
        Store.S.d.users.add(u);
        return u;
    }

    /**
     * type 1 bind (phone: the number), 2 register, 5 forgotten password (phone: the account,
     * sent to its bound phone), 7 unbind (uid: sent to the bound phone).
     */
    static Object yzm(Req r) {
        Store s = Store.S;
        String type = r.p("type"), phone = r.p("phone");
        if ("7".equals(type) || "5".equals(type)) {
            User u = "7".equals(type) ? s.user(r.p("uid")) : s.byName(phone);
            if (u == null) return m("a", "0", "b", "7".equals(type) ? "请先登录" : "账号不存在");
            if (u.phone.isEmpty()) return m("a", "0", "b", "该账号未绑定手机号");
            phone = u.phone;
        } else {
            if (!phone.matches("1\\d{10}")) return m("a", "0", "b", "手机号码格式不正确");
            if ("1".equals(type) && s.byPhone(phone) != null) return m("a", "0", "b", "该手机号已被绑定");
            if ("2".equals(type) && s.byPhone(phone) != null) return m("a", "0", "b", "该手机号已注册");
        }
        s.sendCode(phone);
        return m("a", "1", "b", "验证码已发送至" + Store.mask(phone));
    }

    static Object records(Req r, String kind) {
        User u = Store.S.user(r.p("uid"));
        List<Object> lists = new ArrayList<>();
        if (u != null) {
            for (Pay p : Store.S.d.pays) {
                if (p.uid.equals(u.id) && kind.equals(p.kind) && "paid".equals(p.status)) {
                    lists.add(m("time", p.time, "amount", p.amount, "gamename", p.gamename, "payway", p.payway));
                }
            }
        }
        return m("data", m("lists", Store.page(lists, r.i("page", 1), PAGE)));
    }

    /** Creates an unpaid platform-coin order; nothing here ever marks it paid. */
    static Pay order(Req r, String way) {
        User u = Store.S.byName(r.p("username"));
        double amount;
        try {
            amount = Double.parseDouble(r.p("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (u == null || amount <= 0) return null;
        Pay p = new Pay();
        p.id = r.p("orderid").isEmpty() ? "GB" + System.currentTimeMillis() + Store.S.id() : r.p("orderid");
        p.uid = u.id;
        p.time = Store.now();
        p.amount = String.valueOf(amount);
        p.payway = way;
        p.kind = "ptb";
        p.status = "unpaid";
        Store.S.d.pays.add(p);
        System.out.println("[gamebox] order " + p.id + " (" + way + ", " + p.amount + ") created for " + u.username + ", unpaid");
        return p;
    }

    static List<Msg> mine(User u) {
        return Store.newest(Store.where(Store.S.d.messages, msg -> msg.to.isEmpty() || msg.to.equals(u.id)), msg -> msg.time);
    }
}
