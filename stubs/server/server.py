# Stand-in for the app's PHP backend, which can't be had here: POST /<Service>.php and GET /images/<file>.
# Usage: python3 stubs/server/server.py [port]   (default 8765, binds 127.0.0.1; state is kept in memory)
import datetime
import json
import mimetypes
import os
import shutil
import sys
import tempfile
import threading
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')) as fh:
    DB = json.load(fh)
IMG_DIR = tempfile.mkdtemp(prefix='receipt-images-')
shutil.copytree(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'images'), IMG_DIR, dirs_exist_ok=True)
LOCK = threading.Lock()

DETAIL = ('ReceiptId', 'Store', 'Date', 'TransactionNo', 'LoyaltyNo', 'ItemsBought', 'Amount', 'Lat', 'Long', 'Points')
BLANK = dict.fromkeys(DETAIL[1:] + ('UploadDate1', 'UnapprovalReason', 'UnapprovalComments'), '')
DB['receipts'] = [dict(BLANK, Points='0', Images=[]) | r for r in DB['receipts']]
DB['completedChallenges'] = [dict({'UnapprovalReason': '', 'Images': []}, **c) for c in DB['completedChallenges']]
DB['redemptions'] = []
PROFILE = {'UserName': 'UserName', 'FirstName': 'FirstName', 'LastName': 'LastName',
           'Email': 'Email', 'Mobile': 'Mobile', 'ZIPCode': 'ZipCode'}
CARD = ('GiftCardId', 'Store', 'Title', 'Value', 'ActualValue')


class Refusal(Exception):
    pass


def err(text):
    raise Refusal(text)


def pick(row, *keys):
    return {k: row[k] for k in keys}


def next_id(rows, key):
    return max((r[key] for r in rows), default=0) + 1


def find(rows, key, value, text):
    for r in rows:
        if str(r[key]) == str(value).strip():
            return r
    err(text)


def user(f):
    return find(DB['users'], 'UserId', f.get('UserId', ''), 'User not found.')


def challenge(cid):
    return find(DB['challenges'], 'ChallengeId', cid, 'Challenge not found.')


def image_url(name):
    return f'http://127.0.0.1:{PORT}/images/{name}'


def today():
    return datetime.date.today().isoformat()


def save_images(f, files, prefix):
    names = []
    for i in range(1, int(f.get('TotalImageCount') or 0) + 1):
        if f'file{i}' in files:
            filename, data = files[f'file{i}']
            names.append(f'{prefix}_{i}{os.path.splitext(filename)[1] or ".jpg"}')
            with open(os.path.join(IMG_DIR, names[-1]), 'wb') as out:
                out.write(data)
    return names


def points(uid):
    earned = sum(int(r['Points']) for r in DB['receipts'] if r['UserId'] == uid and r['Status'] == 'APPROVED')
    earned += sum(int(challenge(c['ChallengeId']).get('Points', 0)) for c in DB['completedChallenges']
                  if c['UserId'] == uid and c['Status'] == 'APPROVED')
    return earned - sum(r['PointsSpent'] for r in DB['redemptions'] if r['UserId'] == uid)


# ---- accounts ----
def check_free(f, uid=None):
    for u in DB['users']:
        if u['UserId'] != uid and u['UserName'].lower() == f.get('UserName', '').strip().lower():
            err('This user name is already taken.')
        if u['UserId'] != uid and u['Email'].lower() == f.get('Email', '').strip().lower():
            err('An account with this email already exists.')


def login(f, _):
    for u in DB['users']:
        if u['UserName'].lower() == f.get('UserName', '').strip().lower() and u['Password'] == f.get('Password'):
            return [pick(u, 'UserId', 'UserName', 'FirstName', 'Email', 'Mobile', 'ZipCode')]
    err('Invalid user name or password.')


def sign_up(f, _):
    check_free(f)
    u = {'UserId': next_id(DB['users'], 'UserId'), 'Password': f.get('Password', ''), 'DeviceToken': ''}
    u.update({v: f.get(k, '').strip() for k, v in PROFILE.items()})
    DB['users'].append(u)
    return [{'UserId': u['UserId']}]


def update_account(f, _):
    u = user(f)
    check_free(f, u['UserId'])
    u.update({v: f.get(k, '').strip() for k, v in PROFILE.items()})
    return [{'UserId': u['UserId']}]


def change_password(f, _):
    u = user(f)
    if u['Password'] != f.get('OldPassword'):
        err('Old password is incorrect.')
    u['Password'] = f.get('NewPassword', '')
    return [{'UserId': u['UserId']}]


def recover_password(f, _):
    if not any(u['Email'].lower() == f.get('Email', '').strip().lower() for u in DB['users']):
        err('No account found for this email.')
    return [{'Message': 'Password reset instructions have been sent to your email.'}]


# ---- receipts ----
def receipt(f):
    return find(DB['receipts'], 'ReceiptId', f.get('ReceiptId', ''), 'Receipt not found.')


def add_receipt(f, files):
    uid, rid = user(f)['UserId'], next_id(DB['receipts'], 'ReceiptId')
    DB['receipts'].append(dict(BLANK, ReceiptId=rid, UserId=uid, Status='PROCESSING', Date=today(), UploadDate1=today(),
                               Lat=f.get('Lat', ''), Long=f.get('Long', ''), Points='0', OS=f.get('OS', ''),
                               LocalReceiptId=f.get('LocalReceiptId', ''), Images=save_images(f, files, f'R{rid}')))
    return [{'ReceiptId': rid}]


def user_receipts(f, _):
    mine = [r for r in DB['receipts'] if str(r['UserId']) == f.get('UserId')]
    if not mine:
        err('No receipts available.')
    approved = sorted((r for r in mine if r['Status'] == 'APPROVED'), key=lambda r: r['Date'], reverse=True)
    return [{'APPROVED': [pick(r, *DETAIL, 'UploadDate1') for r in approved],
             'PROCESSING': [pick(r, 'ReceiptId', 'Date', 'Status', 'UnapprovalReason', 'UnapprovalComments')
                            for r in mine if r['Status'] != 'APPROVED']}]


def receipt_details(f, _):
    return [pick(receipt(f), *DETAIL)]


def receipt_images(f, _):
    r = receipt(f)
    return [{'ReceiptImageId': i, 'ReceiptId': r['ReceiptId'], 'ImagePath': image_url(n)}
            for i, n in enumerate(r['Images'], 1)]


def delete_receipt(f, _):
    r = receipt(f)
    if r['Status'] == 'APPROVED':
        err('Approved receipts cannot be deleted.')
    DB['receipts'].remove(r)
    for n in r['Images']:
        os.remove(os.path.join(IMG_DIR, n))
    return [{'ReceiptId': r['ReceiptId']}]


def survey(f, _):
    if f.get('SurveyCode', '').strip() not in DB['surveys']:
        err('Invalid survey code.')
    return [{'PageURL': DB['surveys'][f['SurveyCode'].strip()]}]


# ---- points and gift cards ----
def user_points(f, _):
    return [{'CurrentPoints': str(points(user(f)['UserId']))}]


def gift_card(f):
    return find(DB['giftCards'], 'GiftCardId', f.get('GiftCardId', ''), 'Gift card not found.')


def gift_cards(f, _):
    user(f)
    return [pick(c, *CARD) for c in DB['giftCards']]


def gift_card_detail(f, _):
    return [pick(gift_card(f), *CARD, 'Description', 'TermsConditions', 'ModeOfDelivery', 'ValidFrom', 'ValidTo')]


def redeem(f, _):
    uid, card = user(f)['UserId'], gift_card(f)
    cost = max(int(card['Value']), int(f.get('PointsSpent') or 0))
    if points(uid) < cost:
        err('You do not have enough points to redeem this gift card.')
    rid = next_id(DB['redemptions'], 'RedemptionId')
    DB['redemptions'].append({'RedemptionId': rid, 'UserId': uid, 'GiftCardId': card['GiftCardId'], 'PointsSpent': cost,
                              'ModeOfDelivery': f.get('ModeOfDelivery', ''), 'DeliverTo': f.get('DeliverTo', '')})
    return [{'RedemptionId': rid}]


# ---- challenges ----
def completed_challenge(f):
    return find(DB['completedChallenges'], 'CompletedChallengeId', f.get('CompletedChallengeId', ''),
                'Completed challenge not found.')


def daily_challenges(f, _):
    uid = user(f)['UserId']
    done = {c['ChallengeId'] for c in DB['completedChallenges'] if c['UserId'] == uid and c['Status'] != 'UNAPPROVED'}
    rows = [pick(c, 'ChallengeId', 'Store', 'Title', 'Description') for c in DB['challenges'] if c['ChallengeId'] not in done]
    if not rows:
        err('No challenges available')
    return rows


def add_challenge_receipt(f, files):
    uid, ch = user(f)['UserId'], challenge(f.get('ChallengeId', ''))
    cid = next_id(DB['completedChallenges'], 'CompletedChallengeId')
    DB['completedChallenges'].append({
        'CompletedChallengeId': cid, 'UserId': uid, 'ChallengeId': ch['ChallengeId'], 'Status': 'PROCESSING',
        'UnapprovalReason': '', 'LocalReceiptId': f.get('LocalReceiptId', ''), 'OS': f.get('OS', ''),
        'Lat': f.get('Lat', ''), 'Long': f.get('Long', ''), 'Images': save_images(f, files, f'C{cid}')})
    return [{'CompletedChallengeId': cid}]


def completed_challenges(f, _):
    uid = user(f)['UserId']
    rows = [dict(pick(challenge(c['ChallengeId']), 'Store', 'Title', 'Description'),
                 **pick(c, 'CompletedChallengeId', 'ChallengeId', 'Status', 'UnapprovalReason'))
            for c in DB['completedChallenges'] if c['UserId'] == uid]
    if not rows:
        err('No completed challenges available.')
    return [{'APPROVED': [{k: v for k, v in r.items() if k != 'UnapprovalReason'} for r in rows if r['Status'] == 'APPROVED'],
             'PROCESSING': [r for r in rows if r['Status'] != 'APPROVED']}]


def completed_challenge_images(f, _):
    c = completed_challenge(f)
    return [{'CompletedChallengeId': c['CompletedChallengeId'], 'ImagePath': image_url(n)} for n in c['Images']]


# ---- notifications ----
def notifications(f, _):
    uid = user(f)['UserId']
    rows = [pick(n, 'NotificationId', 'Title', 'Description', 'DateTime', 'IsRead', 'ReceiptId')
            for n in DB['notifications'] if n['UserId'] == uid]
    if not rows:
        err('There are no notifications for you yet.')
    return sorted(rows, key=lambda n: n['DateTime'], reverse=True)


def read_notification(f, _):
    n = find(DB['notifications'], 'NotificationId', f.get('NotificationId', ''), 'Notification not found.')
    n['IsRead'] = int(f.get('IsRead') or 1)
    return [{'NotificationId': n['NotificationId']}]


def device_token(f, _):
    u = user(f)
    u['DeviceToken'], u['OS'] = f.get('DeviceToken', ''), f.get('OS', '')
    return [pick(u, 'UserId', 'DeviceToken')]


SERVICES = {
    'Login': login, 'SignUp': sign_up, 'ChangePassword': change_password, 'RecoverPassword': recover_password,
    'UpdateAccount': update_account, 'AddReceipt': add_receipt, 'GetUserReceipts': user_receipts,
    'GetReceiptDetails': receipt_details, 'GetReceiptImages': receipt_images, 'DeleteReceipt': delete_receipt,
    'GetUserPoints': user_points, 'GetGiftCardsForUser': gift_cards, 'GetGiftCardDetail': gift_card_detail,
    'RedeemGiftCardForUser': redeem, 'GetSurveyDetail': survey, 'GetDailyChallengesForUser': daily_challenges,
    'GetCompletedChallengesForUser': completed_challenges, 'AddChallengeReceipt': add_challenge_receipt,
    'GetCompletedChallengeImages': completed_challenge_images, 'GetUserNotifications': notifications,
    'UpdateReadStatusForNotification': read_notification, 'UpdateUserDeviceToken': device_token,
}


def parse_multipart(ctype, body):
    msg = BytesParser(policy=policy.HTTP).parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
    fields, files = {}, {}
    for part in msg.iter_parts():
        name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True)
        if part.get_filename() is None:
            fields[name] = data.decode()
        else:
            files[name] = (part.get_filename(), data)
    return fields, files


class Handler(BaseHTTPRequestHandler):
    def send(self, ctype, body):
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        service = SERVICES.get(self.path.strip('/').removesuffix('.php'))
        if service is None:
            return self.send_error(404)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('multipart/'):
            fields, files = parse_multipart(ctype, body)
        else:
            cs = 'utf-8' if 'utf-8' in ctype.lower() else 'latin-1'  # the app's form entity defaults to ISO-8859-1
            fields, files = {k: v[0] for k, v in parse_qs(body.decode(cs), True, encoding=cs).items()}, {}
        try:
            with LOCK:
                reply = service(fields, files)
        except Refusal as ex:
            reply = [{'Error': str(ex)}]
        self.send('application/json', json.dumps(reply).encode())

    def do_GET(self):
        path = os.path.join(IMG_DIR, os.path.basename(self.path))
        if not self.path.startswith('/images/') or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, 'rb') as fh:
            self.send(mimetypes.guess_type(path)[0] or 'application/octet-stream', fh.read())


if __name__ == '__main__':
    print(f'Serving on http://127.0.0.1:{PORT}/ (images in {IMG_DIR})')
    ThreadingHTTPServer(('127.0.0.1', PORT), Handler).serve_forever()
