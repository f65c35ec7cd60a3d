# Stand-in for the older app version's paths that the current version does not call (accounts, the old message module's IM host).
import core
from core import route, state, user, user_json

import routes_account


@route('/Account/SendRegisterCode')
def send_register_code(req):
	"""SMS code for the old phone registration (no picture code); read as Code/Msg."""
	phone = req.params.str('phone')
	if not routes_account.valid_phone(phone):
		return {'Code': 0, 'Msg': '手机号格式不正确'}
	if core.user_by_phone(phone):
		return {'Code': 3, 'Msg': '手机号已在口袋辅导注册'}
	with state.lock:
		routes_account.send_code(phone, 'register')
	return {'Code': 1, 'Msg': '验证码已发送'}


@route('/Account/UserInfo')
def user_info(req):
	"""The signed-in user's own profile, in the login reply's shape."""
	u = user(req.params.int('userId'))
	if u is None:
		return {'Code': 0, 'Msg': '用户不存在'}
	return user_json(u, Code=1)


# ---- the old message module: XMPP on im.chat-host.example:5222, tongzhi.json relay on the IM host's port 9090 ----

OLD_XMPP_DOMAIN = 'im.chat-host.example'  # the old ReceiveMessageService signs in as <UserId>, password the user id
OLD_RELAY_PORT = 9090


def start_old_relay_port():
	"""ReceiveMessageService.mysendMessage posts to http://im.chat-host.example:9090/plugins/xuexiba/tongzhi.json."""
	import threading
	from http.server import ThreadingHTTPServer
	import server
	try:
		srv = ThreadingHTTPServer(('127.0.0.1', OLD_RELAY_PORT), server.Handler)
	except OSError:
		return
	srv.daemon_threads = True
	threading.Thread(target=srv.serve_forever, daemon=True).start()


if __name__ != '__main__':
	import threading
	threading.Thread(target=start_old_relay_port, daemon=True).start()


@route('/Account/SetCoords')
def set_coords(req):
	"""TutorShipActivity's location fix ([lng, lat]), kept where the nearby lists (routes_friends) read it."""
	p = req.params
	try:
		here = [float(p.str('MapX')), float(p.str('MapY'))]
	except ValueError:
		return {'code': 0, 'msg': '坐标有误'}
	if user(p.int('userId')) is None:
		return {'code': 0, 'msg': '用户不存在'}
	with state.lock:
		state.coords[p.int('userId')] = here
	return {'code': 1}


@route('/FriendCircle/MessageCount')
def circle_message_count(req):
	"""The old feed's unread circle notices as a list (its badge shows the count); they stay unread."""
	rows = []
	with state.lock:
		for n in state.notices.get(req.params.int('userid'), []):
			if not n['read']:
				u = user(n['uid']) or {}
				rows.append({'Content': n['content'], 'AddTime': n['time'],
					'FromUser': {'UserId': n['uid'], 'NickName': u.get('NickName', ''), 'Avatar': u.get('Avatar', '')},
					'Circle': {'FriendCircleId': n['fid'], 'Comment': '', 'ImgUrl': ''}})
	return rows
