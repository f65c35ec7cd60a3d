# Stand-in for the app's backend: route registry, shared in-memory state and reply helpers.
import json
import os
import random
import threading
import time

HERE = os.path.dirname(os.path.abspath(__file__))
SMS_DIR = os.environ.get('SMS_DIR', '/tmp/koudai-sms')
UPLOAD_DIR = os.environ.get('UPLOAD_DIR', '/tmp/koudai-upload')
UPLOAD_BASE = os.environ.get('UPLOAD_BASE', 'http://upload.example/files/')
QRCODE_BASE = 'http://upload.example/qrcode/'  # QR code images (routes_qrcode.py)

_routes = {}
_prefix_routes = []


def route(path, prefix=False):
	"""Registers a handler for a path, matched case-insensitively; prefix=True matches every path
	under it. A handler takes the Request and returns a Response, or an object sent as JSON."""
	def wrap(func):
		key = path.lower().rstrip('/') or '/'
		if prefix:
			_prefix_routes.append((key + '/', func))
		else:
			_routes[key] = func
		return func
	return wrap


def find_route(path):
	key = path.lower().rstrip('/') or '/'
	if key in _routes:
		return _routes[key]
	for p, func in _prefix_routes:
		if key.startswith(p):
			return func
	return None


class Response(object):
	def __init__(self, body, content_type='application/json; charset=utf-8', status=200):
		self.body = body if isinstance(body, bytes) else body.encode('utf-8')
		self.content_type = content_type
		self.status = status


def reply(obj, status=200):
	return Response(json.dumps(obj, ensure_ascii=False), status=status)


class Params(dict):
	"""Request parameters with case-insensitive names (the code sends userId, userid and userID)."""
	def __init__(self):
		dict.__init__(self)
		self.names = {}  # lower-case name -> name as sent

	def __setitem__(self, k, v):
		self.names[k.lower()] = k
		dict.__setitem__(self, k.lower(), v)

	def as_sent(self):
		return dict((self.names[k], v) for k, v in self.items())

	def __getitem__(self, k):
		return dict.__getitem__(self, k.lower())

	def __contains__(self, k):
		return dict.__contains__(self, k.lower())

	def get(self, k, default=None):
		return dict.get(self, k.lower(), default)

	def str(self, k, default=''):
		v = self.get(k)
		return default if v is None else ('%s' % v).strip()

	def int(self, k, default=0):
		try:
			return int(float(self.str(k)))
		except ValueError:
			return default


def load_seed():
	with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
		return json.load(f)


seed = load_seed()


class State(object):
	"""Everything the server knows, in memory for the life of the process. Route modules add
	their own attributes; hold `lock` while changing anything."""
	def __init__(self):
		self.lock = threading.RLock()
		self._ids = {}
		self.users = {}  # UserId -> user dict (UserInfo fields, private keys start with "_")
		self.friends = {}  # UserId -> set of friend UserIds
		self.wallets = {}  # UserId -> /deal/account fields
		for u in seed.get('users', []):
			u = dict(u)
			if '_pwd' not in u and 'Password' in u:
				u['_pwd'] = u.pop('Password')
			self.users[u['UserId']] = new_user_fields(u)
		for a, b in seed.get('friends', []):
			self.friends.setdefault(a, set()).add(b)
			self.friends.setdefault(b, set()).add(a)

	def next_id(self, kind, floor=0):
		"""Next id of a kind (e.g. 'user'), above `floor` and above every id it gave before."""
		with self.lock:
			n = max(self._ids.get(kind, 0), floor) + 1
			self._ids[kind] = n
			return n


USER_FIELDS = {
	'UserId': 0, 'NickName': '', 'Avatar': '', 'Sex': '1', 'Sign': '', 'UserRole': 1, 'Phone': '',
	'Grade': '', 'Subject': '', 'Province': '', 'City': '', 'District': '', 'BackgroundImg': '',
	'QRCodeImg': '', 'IsFirstLogin': 1, 'VerifyStatus': 0,
}


def new_user_fields(u):
	d = dict(USER_FIELDS)
	d.update(u)
	return d


state = State()


def user(uid):
	try:
		return state.users.get(int(uid))
	except (TypeError, ValueError):
		return None


def user_json(u, **extra):
	"""The public fields of a user as the UserInfo bean reads them."""
	d = dict((k, v) for k, v in u.items() if not k.startswith('_'))
	d['QRCodeImg'] = d['QRCodeImg'] or '%suser/%s.png' % (QRCODE_BASE, u['UserId'])
	d.update(extra)
	return d


def user_by_phone(phone):
	for u in list(state.users.values()):
		if phone and u.get('Phone') == phone:
			return u
	return None


def is_banned(u):
	banned = set('%s' % b for b in seed.get('banned', []))
	return ('%s' % u['UserId']) in banned or (u.get('Phone') and u['Phone'] in banned)


def are_friends(a, b):
	return b in state.friends.get(a, ())


def wallet(uid):
	with state.lock:
		if uid not in state.wallets:
			w = {'ep': 0, 'Qcoupon': 0, 'Ccoupon': 0, 'topup': 0, 'presented': 0}
			w.update(seed.get('wallets', {}).get('%s' % uid, {}))
			state.wallets[uid] = w
		return state.wallets[uid]


def write_code_file(name, code):
	os.makedirs(SMS_DIR, exist_ok=True)
	with open(os.path.join(SMS_DIR, name), 'w') as f:
		f.write(code)


def send_sms(phone, digits=6):
	"""SMS gateway stand-in: makes a random code, prints it and writes it to SMS_DIR/<phone>."""
	code = ''.join(random.choice('0123456789') for _ in range(digits))
	print('SMS %s %s' % (phone, code), flush=True)
	write_code_file(phone, code)
	return code


def now():
	return time.strftime('%Y-%m-%d %H:%M:%S')
