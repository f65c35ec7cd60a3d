# Stand-in for the backend's tutoring-chat paths (/chat/*, /Prop/Gift) and for the IM server's tongzhi.json
# relay, which hands each body to the XMPP users in `to` through the stand-in XMPP server (prosody, stubs/xmpp).
# Each user also gets a tutoring chat with the help-desk account (seed.json help_desk), as the app's feedback chat.
import base64
import json
import os
import re
import shutil
import socket
import subprocess
import threading
import time
from http.server import ThreadingHTTPServer
from xml.sax.saxutils import escape

import core
from core import reply, route, state, user, user_json

XMPP_HOST = os.environ.get('XMPP_HOST', '127.0.0.1')
XMPP_PORT = int(os.environ.get('XMPP_PORT', '8652'))
XMPP_DOMAIN = 'chat.example'
NOTICE_USER = 'notice'  # sender of headline notices that come from no user
PROSODY_CFG = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'xmpp', 'prosody.cfg.lua')
RELAY_PORT = 8651  # the IM host's port in the app's tongzhi.json URLs
XMPP_DATA = '/tmp/koudai-xmpp/data'  # prosody.cfg.lua's data_path

state.chats = {}  # ChatId -> {'ChatId', 'ChatName', 'JoinVerify', 'owner', 'members': [UserId, ...]}
state.saved_chats = {}  # UserId -> set of ChatIds saved as "my tutoring"
state.xmpp_accounts = set()
HELP_DESK = core.seed.get('help_desk')
state.help_chats = {}  # UserId -> ChatId of their chat with the help desk
state.help_invited = set()  # UserIds whose help-desk chat invite notice has gone out
state.friends_told = set()  # UserIds told of the friends they already have (seeded friendships)


# ---- XMPP ----

def xmpp_account(uid, domain=XMPP_DOMAIN):
	"""Makes the XMPP account the app logs in with on `domain` (name and password are the user id)."""
	name = '%s' % uid
	if (name, domain) in state.xmpp_accounts or not shutil.which('prosodyctl'):
		return
	r = subprocess.run(['prosodyctl', '--config', PROSODY_CFG, 'register', name, domain, name],
		stdout=subprocess.PIPE, stderr=subprocess.STDOUT)
	if r.returncode == 0:
		state.xmpp_accounts.add((name, domain))
	else:
		print('xmpp account %s: %s' % (name, r.stdout.decode('utf-8', 'replace').strip()), flush=True)


def user_accounts(uid):
	"""A user's accounts on chat.example and on the old message module's domain."""
	import routes_old
	xmpp_account(uid)
	xmpp_account(uid, routes_old.OLD_XMPP_DOMAIN)


def keep_accounts():
	"""Every user the backend knows, seeded or signed up later, gets its XMPP accounts, a help-desk chat and its friends.
	A backend starts again from its seed, so the accounts and held messages of an earlier run's users (the same ids) go
	first: prosody, which may still be running, reads its stores from these files (it keeps the folders it made)."""
	for folder, _, files in os.walk(XMPP_DATA):
		for f in files:
			os.remove(os.path.join(folder, f))
	while True:
		for uid in list(state.users):
			user_accounts(uid)
			help_desk_chat(uid)
			friend_notices(uid)
		time.sleep(0.5)


def friend_notices(uid):
	"""The friends a user already has reach the app as any new friend does, by the 802 notice (the app keeps no
	other list); prosody holds them until the user signs in."""
	if uid in state.friends_told:
		return
	try:
		for f in sorted(state.friends.get(uid, ())):
			xmpp_notice(802, f, uid)
	except (IOError, OSError):
		return  # the XMPP server is not up yet: tried again on the next round
	state.friends_told.add(uid)


def help_desk_chat(uid):
	"""Makes the user's tutoring chat with the help desk and sends them its invite notice (ctype 1, op_type 1),
	as the app does when it adds someone to a chat; prosody holds it until the user signs in."""
	if user(HELP_DESK) is None or uid == HELP_DESK or uid in state.help_invited:
		return
	with state.lock:
		if uid not in state.help_chats:
			cid = state.help_chats[uid] = state.next_id('chat', 1000)
			state.chats[cid] = {'ChatId': cid, 'ChatName': '', 'JoinVerify': 0, 'owner': HELP_DESK,
				'members': [HELP_DESK, uid]}
	fields = (('to_user_names', user(uid)['NickName']), ('to_user_ids', uid), ('from_user_id', HELP_DESK),
		('from_user_name', user(HELP_DESK)['NickName']),
		('room_data', json.dumps(chat_json(state.help_chats[uid]), ensure_ascii=False)),
		('date', int(time.time())), ('op_type', 1))
	body = ''.join('<%s>%s</%s>' % (k, escape('%s' % v), k) for k, v in fields)
	try:
		xmpp_send([uid], '<content ctype="1">%s</content>' % body, 'chat', HELP_DESK)
	except (IOError, OSError):
		return  # the XMPP server is not up yet: tried again on the next round
	state.help_invited.add(uid)


class XmppClient(object):
	"""A minimal c2s client: SASL PLAIN without TLS (loopback only), resource bind, no presence."""

	def __init__(self, name, password, domain=XMPP_DOMAIN):
		self.domain = domain
		self.sock = socket.create_connection((XMPP_HOST, XMPP_PORT), timeout=10)
		self.buf = b''
		self.open_stream()
		self.read_until(b'</stream:features>')
		auth = base64.b64encode(('\0%s\0%s' % (name, password)).encode('utf-8')).decode('ascii')
		self.send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>%s</auth>" % auth)
		if b'<success' not in self.read_until(b'(<success[^>]*>|</failure>)'):
			raise IOError('xmpp login refused for %s' % name)
		self.open_stream()
		self.read_until(b'</stream:features>')
		self.send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'>"
			"<resource>relay-%d</resource></bind></iq>" % state.next_id('relay'))
		self.read_until(b'</iq>')

	def open_stream(self):
		self.send("<?xml version='1.0'?><stream:stream to='%s' xmlns='jabber:client' "
			"xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>" % self.domain)

	def send(self, data):
		self.sock.sendall(data.encode('utf-8'))

	def read_until(self, pattern):
		while True:
			m = re.search(pattern, self.buf)
			if m:
				out, self.buf = self.buf[:m.end()], self.buf[m.end():]
				return out
			chunk = self.sock.recv(65536)
			if not chunk:
				raise IOError('xmpp stream closed')
			self.buf += chunk

	def message(self, to, body, mtype):
		self.send("<message to='%s@%s' type='%s'><body>%s</body></message>" % (to, self.domain, mtype, escape(body)))

	def close(self):
		# the ping's answer comes after every stanza sent before it has been handled
		self.send("<iq type='get' id='done'><ping xmlns='urn:xmpp:ping'/></iq>")
		self.read_until(b"id=['\"]done['\"]")
		self.send('</stream:stream>')
		self.sock.close()


def xmpp_send(to_users, body, mtype='chat', from_user=None, domain=XMPP_DOMAIN):
	"""Sends `body` to each user id in `to_users` (a list or comma list), from `from_user`'s JID on `domain`."""
	if isinstance(to_users, (str, int)):
		to_users = [t for t in ('%s' % to_users).split(',')]
	to_users = [('%s' % t).strip() for t in to_users if ('%s' % t).strip()]
	name = '%s' % (from_user if from_user is not None else NOTICE_USER)
	xmpp_account(name, domain)
	for t in to_users:
		xmpp_account(t, domain)
	c = XmppClient(name, name, domain)
	try:
		for t in to_users:
			c.message(t, body, mtype)
	finally:
		c.close()
	return len(to_users)


def client_domain(req):
	"""The domain the client that sent `req` signs in on: the older version's MyAsync posts JSON and its
	message module uses im.chat-host.example; the current version posts forms and uses chat.example."""
	import routes_old
	return routes_old.OLD_XMPP_DOMAIN if req is not None and req.json is not None else XMPP_DOMAIN


def xmpp_notice(ctype, from_uid, to_uid, req=None):
	"""Friend notices: 801 request, 802 agreed, 804 deleted; the sender is the JID's local part."""
	xmpp_send([to_uid], '<content ctype="%d"></content>' % ctype, 'chat', from_uid, client_domain(req))


core.xmpp_send = xmpp_send
core.xmpp_notice = xmpp_notice
core.user_accounts = user_accounts


@route('/plugins/chat/tongzhi.json')
@route('/plugins/xuexiba/tongzhi.json')
def tongzhi(req):
	p = req.params
	sender, body = p.str('from'), p.str('body')
	if not sender or not body or user(sender) is None:
		return reply({'code': 3, 'msg': 'bad sender or body'}, 400)
	try:
		n = xmpp_send(p.str('to'), body, 'chat', sender, client_domain(req))
	except (IOError, OSError) as e:
		print('tongzhi relay failed: %s' % e, flush=True)
		return reply({'code': 3, 'msg': 'im server unreachable'}, 502)
	return {'code': 1, 'count': n}


# ---- chats ----

def ids(csv):
	out = []
	for s in ('%s' % csv).split(','):
		s = s.strip()
		if s.lstrip('-').isdigit() and int(s) not in out:
			out.append(int(s))
	return out


def chat_json(chat_id, uid=None):
	"""A chat as the CoachChatInfo bean reads it; an unknown chat has no members."""
	c = state.chats.get(int(chat_id or 0))
	if c is None:
		return {'ChatId': int(chat_id or 0), 'ChatName': '', 'MemberCount': 0, 'Members': [], 'JoinVerify': 0}
	owner = user(c['owner'])
	members = []
	for m in c['members']:
		u = user(m)
		if u is not None:
			members.append({'MemberRole': 2 if m == c['owner'] else 1, 'NoticeFlag': 0,
				'EP': core.wallet(m).get('ep', 0), 'UserInfo': user_json(u)})
	return {'ChatId': c['ChatId'], 'ChatName': c['ChatName'], 'ChatIcon': owner.get('Avatar', '') if owner else '',
		'QrCodeImg': '%schat/%d.png' % (core.QRCODE_BASE, c['ChatId']), 'Pid': 0, 'JoinVerify': c['JoinVerify'],
		'OwnerName': owner['NickName'] if owner else '', 'MemberCount': len(members), 'Members': members}


core.chat_json = chat_json


def member_chat(req, uid_key='userId'):
	"""The chat named by chatId when the user named by uid_key is in it, else None."""
	c = state.chats.get(req.params.int('chatId'))
	if c is None or req.params.int(uid_key) not in c['members']:
		return None
	return c


@route('/chat/create')
def chat_create(req):
	p = req.params
	members = ids(p.str('memberUserIds'))
	me, manager = p.int('userid'), p.int('manageUserId')
	if me not in members:
		members.insert(0, me)
	if len(members) < 2 or manager not in members or any(user(m) is None for m in members):
		return reply({'chatId': '', 'msg': 'bad members'}, 400)
	with state.lock:
		cid = state.next_id('chat', 1000)
		state.chats[cid] = {'ChatId': cid, 'ChatName': '', 'JoinVerify': 0, 'owner': manager, 'members': members}
	# the old screens read ChatId, the current ones chatId
	return {'chatId': '%d' % cid, 'ChatId': cid}


@route('/chat/info')
def chat_info(req):
	return chat_json(req.params.int('chatId'), req.params.int('userId'))


@route('/chat/Invitation')
def chat_invitation(req):
	c = member_chat(req, 'userid')
	new = [m for m in ids(req.params.str('memberUserIds')) if user(m) is not None]
	if c is None or not new:
		return {'status': 0}
	with state.lock:
		for m in new:
			if m not in c['members']:
				c['members'].append(m)
	return {'status': 1}


@route('/Chat/ApplyJoin')
def chat_apply_join(req):
	c = state.chats.get(req.params.int('chatId'))
	me = req.params.int('userId')
	if c is None or user(me) is None:
		return {'status': 0, 'msg': '该辅导群已解散'}
	if c['JoinVerify'] == 1 and me not in c['members']:
		return {'status': 0, 'msg': '加入该辅导需要房主验证'}
	with state.lock:
		if me not in c['members']:
			c['members'].append(me)
	return {'status': 1}


@route('/chat/exit')
def chat_exit(req):
	c = member_chat(req)
	me, who = req.params.int('userId'), req.params.int('memberUserId')
	if c is None or who not in c['members'] or (who != me and me != c['owner']):
		return {'status': 0}
	with state.lock:
		c['members'].remove(who)
		if not c['members']:
			del state.chats[c['ChatId']]
		elif who == c['owner']:
			c['owner'] = c['members'][0]
	return {'status': 1}


@route('/chat/update')
def chat_update(req):
	c = member_chat(req)
	p = req.params
	if c is None or p.int('userId') != c['owner']:
		return {'status': 0}
	with state.lock:
		if 'chatName' in p:
			name = p.str('chatName')
			if not name:
				return {'status': 0}
			c['ChatName'] = name
		if 'joinVerify' in p:
			c['JoinVerify'] = 1 if p.int('joinVerify') == 1 else 0
	return {'status': 1}


@route('/Chat/IsSave')
def chat_is_save(req):
	saved = req.params.int('chatId') in state.saved_chats.get(req.params.int('userId'), ())
	return {'code': 1 if saved else 0}


@route('/Chat/Save')
def chat_save(req):
	"""Saving and unsaving post the same request: it flips the chat's saved state."""
	c = member_chat(req)
	if c is None:
		return {'code': 0}
	with state.lock:
		saved = state.saved_chats.setdefault(req.params.int('userId'), set())
		saved.symmetric_difference_update([c['ChatId']])
	return {'code': 1}


@route('/Chat/MyChat')
def chat_mine(req):
	uid = req.params.int('userId')
	return [chat_json(cid, uid) for cid in sorted(state.saved_chats.get(uid, ())) if cid in state.chats]


@route('/Prop/Gift')
def prop_gift(req):
	"""A tea (type 1) or flower (type 2) from student sId to teacher tId, paid from top-up diamonds."""
	p = req.params
	sid, tid, price = p.int('sId'), p.int('tId'), max(p.int('price'), 0)
	teacher = user(tid)
	if user(sid) is None or teacher is None or teacher.get('UserRole') not in (2, 4) or p.int('type') not in (1, 2):
		return {'code': 0, 'msg': '赠送失败'}
	import routes_money
	if not routes_money.charge(sid, 'topup', price, 205, '赠送热茶' if p.int('type') == 1 else '赠送鲜花'):
		return {'code': 2, 'msg': '余额不足'}
	with state.lock:
		core.wallet(sid)['ep'] = core.wallet(sid).get('ep', 0) + 1
		core.wallet(tid)['ep'] = core.wallet(tid).get('ep', 0) + 1
	return {'code': 1}


def start_relay_port():
	"""The app posts tongzhi.json to the IM host's port; answer there too when nobody else does."""
	import server
	try:
		srv = ThreadingHTTPServer(('127.0.0.1', RELAY_PORT), server.Handler)
	except OSError:
		return
	srv.daemon_threads = True
	threading.Thread(target=srv.serve_forever, daemon=True).start()


if __name__ != '__main__':
	threading.Thread(target=keep_accounts, daemon=True).start()
	threading.Thread(target=start_relay_port, daemon=True).start()
